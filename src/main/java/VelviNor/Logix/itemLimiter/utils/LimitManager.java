/*
 * Holds per-material and per-custom-key item limits, a set of sanitized materials, a registry of
 * detected custom keys and an action-bar toggle, all read from and written back to the plugin
 * config. A lazily built singleton wraps the plugin: its constructor loads the config, and each
 * mutator calls saveConfig so that memory and file stay in step. Limit lookups treat
 * Integer.MAX_VALUE as unlimited. Counting walks inventories down into shulker boxes and bundles
 * and skips stacks tagged by the enchantlimits key. Messages go to chat or to an action bar that
 * merges lines sent in the same world tick through player metadata.
 */
package VelviNor.Logix.itemLimiter.utils;

import VelviNor.Logix.itemLimiter.ItemLimiter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.minimessage.MiniMessage;
import net.kyori.adventure.text.serializer.gson.GsonComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.block.ShulkerBox;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.Plugin;

public class LimitManager {

    /**
     * Built on the first getInstance call, so the config is first read at that moment.
     */
    private static LimitManager instance;

    private final Plugin plugin;
    /**
     * A material with no entry is unlimited (getLimit returns Integer.MAX_VALUE), and a stored 0
     * makes it banned.
     */
    private final Map<Material, Integer> limits = new HashMap<>();
    /**
     * Keys are the strings built by getCustomKey, and they must match exactly for a custom limit
     * to apply.
     */
    private final Map<String, Integer> customLimits = new HashMap<>();
    private final Set<Material> sanitizedItems = new HashSet<>();
    /**
     * Persisted under custom-registry; registerCustomItem fills it as new keys are seen.
     */
    private final Set<String> detectedCustomItems = new HashSet<>();
    
    private boolean useActionBar = true;

    private LimitManager(Plugin plugin) {
        this.plugin = plugin;
        loadConfig();
    }

    public static LimitManager getInstance() {
        if (instance == null) {
            // Runs loadConfig through the constructor, so the returned instance always starts with
            // disk contents.
            instance = new LimitManager(ItemLimiter.getPlugin(ItemLimiter.class));
        }
        return instance;
    }

    public Plugin getPlugin() {
        return plugin;
    }

    // ================= CONFIGURATION LOADING =================

    public void loadConfig() {
        // Ensure config is fresh from disk
        plugin.reloadConfig();
        FileConfiguration config = plugin.getConfig();
        
        // Clear existing data to support hot-reload
        limits.clear();
        // useActionBar is not reset here, so a config without the setting keeps the previous
        // value, which is true on the first load.
        sanitizedItems.clear();

        // 1. Load Global Settings
        if (config.contains("settings.use-action-bar")) {
            this.useActionBar = config.getBoolean("settings.use-action-bar");
        }

        // 2. Load Material Limits
        ConfigurationSection limitSection = config.getConfigurationSection("limits");
        if (limitSection != null) {
            for (String key : limitSection.getKeys(false)) {
                // Names that don't match any material are dropped without notice, and since
                // saveConfig rewrites the limits section from the map, they vanish from the file
                // on the next save.
                Material mat = Material.matchMaterial(key);
                if (mat != null) {
                    limits.put(mat, limitSection.getInt(key));
                }
            }
        }

        // 2.1 Load Custom Limits
        customLimits.clear();
        ConfigurationSection customLimitSection = config.getConfigurationSection("custom-limits");
        if (customLimitSection != null) {
            // Deep keys, so a key holding a dot, which the save splits into nested sections, is
            // read back whole.
            for (String key : customLimitSection.getKeys(true)) {
                // Section nodes are skipped so only leaves become keys. For example, saving
                // "PAPER:5:Gold.Coin" nests it as PAPER:5:Gold then Coin, and the deep scan yields
                // both "PAPER:5:Gold" (a section, skipped) and "PAPER:5:Gold.Coin" (kept).
                if (!customLimitSection.isConfigurationSection(key))
                    customLimits.put(key, customLimitSection.getInt(key));
            }
        } else if (limitSection == null) {
            // Write the config back if both sections are missing
            saveConfig(); 
        }

        // 3. Load Sanitized Items
        List<String> sanitizedList = config.getStringList("sanitized");
        for (String key : sanitizedList) {
            Material mat = Material.matchMaterial(key);
            if (mat != null) sanitizedItems.add(mat);
        }

        // 4. Load Detected Custom Items
        detectedCustomItems.clear();
        // Entries are taken as stored, with no check that they are well-formed keys.
        detectedCustomItems.addAll(config.getStringList("custom-registry"));
    }

    public void saveConfig() {
        // Changes the in-memory config in place, so keys this class doesn't manage are kept when
        // plugin.saveConfig writes the file.
        FileConfiguration config = plugin.getConfig();
        
        config.set("settings.use-action-bar", useActionBar);

        // Clearing the section first ensures that materials removed from the map don't linger in
        // the file.
        config.set("limits", null); 
        for (Map.Entry<Material, Integer> entry : limits.entrySet()) {
            config.set("limits." + entry.getKey().name(), entry.getValue());
        }

        config.set("sanitized", sanitizedItems.stream().map(Enum::name).toList());
        config.set("custom-registry", new ArrayList<>(detectedCustomItems));
        // Same clearing for custom limits; dotted keys are written as nested paths, which
        // loadConfig's deep scan puts back together.
        config.set("custom-limits", null);
        for (Map.Entry<String, Integer> entry : customLimits.entrySet()) {
            config.set("custom-limits." + entry.getKey(), entry.getValue());
        }

        plugin.saveConfig();
    }

    // ================= CUSTOM ITEM DETECTION =================

    public void registerCustomItem(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return;
        
        String key = getCustomKey(item);
        if (key != null) {
            // Set.add returns false for a duplicate, so the file is written only when a key is
            // new.
            if (detectedCustomItems.add(key)) {
                saveConfig();
            }
        }
    }

    /**
     * Generates a key for a custom item based on Material, CustomModelData, Name and potion type.
     */
    public String getCustomKey(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return null;
        ItemMeta meta = item.getItemMeta();
        
        // The display name is reduced to plain text, so two items whose names differ only in
        // colour or formatting share a key.
        String name = meta.hasDisplayName() ? PlainTextComponentSerializer.plainText().serialize(meta.displayName()) : "";
        // -1 marks missing model data, so an item that has only a name still produces a key.
        int modelData = meta.hasCustomModelData() ? meta.getCustomModelData() : -1;
        
        // If it's a completely generic item with no name/data, we still check for potion types
        if (name.isEmpty() && modelData == -1) {
            // A potion with only custom effects has no base type and is keyed like any other item.
            if (meta instanceof PotionMeta potionMeta && potionMeta.getBasePotionType() != null) {
                // A plain potion with base type SWIFTNESS gives "POTION:POTION:SWIFTNESS", so
                // potions of each base type can be limited separately.
                return item.getType().name() + ":POTION:" + potionMeta.getBasePotionType().name();
            }
            // Plain items have no key and fall under material limits only.
            return null;
        }
        
        String suffix = "";
        if (meta instanceof PotionMeta potionMeta && potionMeta.getBasePotionType() != null) {
            suffix = ":" + potionMeta.getBasePotionType().name();
        }
        
        // Example: paper with model data 5 named "Coin" gives "PAPER:5:Coin"; named but without
        // model data, it gives "PAPER:-1:Coin"; a named potion also gets a ":SWIFTNESS"-style
        // suffix.
        String key = item.getType().name() + ":" + modelData + ":" + name + suffix;
        
        // Final safety trim for trailing separators
        while (key.endsWith(":")) key = key.substring(0, key.length() - 1);
        return key;
    }

    public Set<String> getDetectedCustomItems() {
        // Returns the live set, so changes made by callers alter the registry but reach the file
        // only on the next save.
        return detectedCustomItems;
    }

    // ================= LIMIT LOGIC =================

    public int getLimit(Material material) {
        return limits.getOrDefault(material, Integer.MAX_VALUE);
    }

    public int getLimit(String customKey) {
        return customLimits.getOrDefault(customKey, Integer.MAX_VALUE);
    }

    public int getEffectiveLimit(ItemStack item) {
        String key = getCustomKey(item);
        // A custom limit overrides the material limit only when the item has a key and that key is
        // configured; otherwise the material limit applies.
        if (key != null && customLimits.containsKey(key)) {
            return customLimits.get(key);
        }
        return getLimit(item.getType());
    }

    public Map<String, Integer> getCustomLimits() {
        // Live map, shared with the setLimit and removeLimit methods that take a custom key.
        return customLimits;
    }

    public Set<Material> getLimitedMaterials() {
        return limits.keySet();
    }

    public boolean isBanned(Material material) {
        // Only an explicit 0 counts as banned; a missing entry means unlimited.
        return getLimit(material) == 0;
    }

    public boolean canHold(Player player, Material material, int currentCount, int amountToAdd) {
        if (hasBypass(player, material)) return true;
        int limit = getLimit(material);
        // When there is no limit, every int sum is at most Integer.MAX_VALUE, so the check always
        // passes.
        return (currentCount + amountToAdd) <= limit;
    }

    public int getRemainingSpace(Player player, Material material, int currentCount) {
        if (hasBypass(player, material)) return Integer.MAX_VALUE;
        int limit = getLimit(material);
        // Keeps "unlimited" as exactly Integer.MAX_VALUE. Otherwise, limit 16 with 20 held gives
        // max(0, -4) = 0.
        if (limit == Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return Math.max(0, limit - currentCount);
    }

    public int getRemainingSpace(Player player, ItemStack item, int currentCount) {
        // Bypass is checked by material, so a material bypass also frees custom items of that
        // material.
        if (hasBypass(player, item.getType())) return Integer.MAX_VALUE;
        
        int limit = getEffectiveLimit(item);
        if (limit == Integer.MAX_VALUE) return Integer.MAX_VALUE;
        return Math.max(0, limit - currentCount);
    }

    public boolean hasBypass(Player player, Material material) {
        if (hasGeneralBypass(player)) return true;

        // Both prefixes use the lowercased material name, e.g. limitless.bypass.diamond or
        // itemlimiter.bypass.diamond.
        return player.hasPermission("limitless.bypass." + material.name().toLowerCase()) || 
               player.hasPermission("itemlimiter.bypass." + material.name().toLowerCase());
    }

    public int countItemsRecursive(Player player, Material mat) {
        return countItemsRecursive(player.getInventory(), mat);
    }

    public int countItemsRecursive(Inventory inv, Material mat) {
        int count = 0;
        // Empty slots come back as null and are counted as 0 by countInStackRecursive.
        for (ItemStack is : inv.getContents()) {
            count += countInStackRecursive(is, mat);
        }
        return count;
    }

    public int countInStackRecursive(ItemStack is, Material mat) {
        // A stack tagged by enchantlimits is skipped along with anything inside it.
        if (is == null || is.getType() == Material.AIR || isCheckedByEnchantLimits(is)) return 0;
        
        int count = 0;
        if (is.getType() == mat) {
            // If this material is used for a specific custom item, don't count it towards the vanilla limit
            String customKey = getCustomKey(is);
            // Stacks with a configured custom key are left to custom counting. With a limit on
            // "PAPER:5:Coin", Coin paper doesn't count toward the PAPER limit, but plain paper
            // does.
            if (customKey == null || !customLimits.containsKey(customKey)) {
                count += is.getAmount();
            }
        }

        if (is.hasItemMeta()) {
            ItemMeta meta = is.getItemMeta();
            // Recursion covers shulker contents and bundle items, including bundles nested inside
            // bundles.
            if (meta instanceof BlockStateMeta bsm) {
                if (bsm.getBlockState() instanceof ShulkerBox shulker) {
                    for (ItemStack sub : shulker.getInventory().getContents()) {
                        count += countInStackRecursive(sub, mat);
                    }
                }
            } else if (meta instanceof BundleMeta bundle) {
                for (ItemStack sub : bundle.getItems()) {
                    count += countInStackRecursive(sub, mat);
                }
            }
        }
        return count;
    }

    public int countItemsRecursive(Player player, String customKey) {
        int count = 0;
        // Only the player's own inventory is scanned, unlike the material overload, which also
        // accepts any Inventory.
        for (ItemStack is : player.getInventory().getContents()) {
            count += countInStackRecursive(is, customKey);
        }
        return count;
    }

    public int countInStackRecursive(ItemStack is, String customKey) {
        if (is == null || is.getType() == Material.AIR || isCheckedByEnchantLimits(is)) return 0;
        
        int count = 0;
        String key = getCustomKey(is);
        
        // Only an exact key match adds to the count. A stack of the same material with another
        // key, or with none, adds nothing, though its contents are still searched.
        if (customKey.equals(key)) {
            count += is.getAmount();
        } else if (key == null && customKey.startsWith(is.getType().name() + ":")) {
            // Same material without a custom key: not counted
        }

        if (is.hasItemMeta()) {
            ItemMeta meta = is.getItemMeta();
            if (meta instanceof BlockStateMeta bsm) {
                if (bsm.getBlockState() instanceof ShulkerBox shulker) {
                    for (ItemStack sub : shulker.getInventory().getContents()) {
                        count += countInStackRecursive(sub, customKey);
                    }
                }
            } else if (meta instanceof BundleMeta bundle) {
                for (ItemStack sub : bundle.getItems()) {
                    count += countInStackRecursive(sub, customKey);
                }
            }
        }
        return count;
    }

    public boolean hasGeneralBypass(Player player) {
        // Operators always bypass, and the general permission is checked as the literal node
        // limitless.bypass.*.
        return player.hasPermission("limitless.bypass.*") || player.isOp();
    }

    public boolean isCheckedByEnchantLimits(ItemStack item) {
        if (item == null || !item.hasItemMeta()) return false;
        PersistentDataContainer pdc = item.getItemMeta().getPersistentDataContainer();
        // The test only needs a LONG value to be present under this key; the value itself is not
        // read.
        NamespacedKey key = new NamespacedKey("enchantlimits", "enchantlimits_checked");
        return pdc.has(key, PersistentDataType.LONG);
    }

    // ================= MUTATORS =================

    public void setLimit(Material material, int limit) {
        // -1 removes the limit, so setLimit(DIAMOND, -1) makes diamonds unlimited, while
        // setLimit(DIAMOND, 0) bans them.
        if (limit == -1) limits.remove(material);
        else limits.put(material, limit);
        // Each change is written to disk right away.
        saveConfig();
    }

    public void removeLimit(Material material) {
        limits.remove(material);
        saveConfig();
    }

    public void setLimit(String customKey, int limit) {
        // Same -1 rule as the material overload, applied to custom keys.
        if (limit == -1) customLimits.remove(customKey);
        else customLimits.put(customKey, limit);
        saveConfig();
    }

    public void removeLimit(String customKey) {
        customLimits.remove(customKey);
        saveConfig();
    }

    public boolean isSanitized(Material material) {
        return sanitizedItems.contains(material);
    }

    public void setSanitized(Material material, boolean sanitized) {
        if (sanitized) sanitizedItems.add(material);
        else sanitizedItems.remove(material);
        // Saved at once like the other mutators.
        saveConfig();
    }

    // ================= NOTIFICATION LOGIC =================

    public boolean isUseActionBar() {
        return useActionBar;
    }

    public void setUseActionBar(boolean useActionBar) {
        this.useActionBar = useActionBar;
        // Saved at once, and loadConfig reads it back from settings.use-action-bar.
        saveConfig();
    }

    /**
     * Sends a message to the player using either Action Bar (with combining logic) or Chat,
     * depending on the config setting.
     */
    public void notify(Player player, Component message) {
        if (useActionBar) {
            sendSmartActionBar(player, message);
        } else {
            player.sendMessage(message);
        }
    }

    /**
     * Combines messages sent within the same tick into one action bar line.
     */
    private void sendSmartActionBar(Player player, Component message) {
        String keyTick = "vexor_actionbar_tick";
        String keyMsg = "vexor_actionbar_msg";
        // Full world time acts as the tick id; it is read from the player's current world.
        long currentTick = player.getWorld().getFullTime();

        Component existing = null;

        // 1. Attempt to find a message signature in this tick
        if (player.hasMetadata(keyTick)) {
            for (MetadataValue val : player.getMetadata(keyTick)) {
                // Metadata can hold values from several plugins; only one whose tick equals the
                // current tick starts a merge.
                if (val.asLong() == currentTick) {
                    Plugin owner = val.getOwningPlugin();
                    
                    // Search for the message specifically from THIS owner
                    if (player.hasMetadata(keyMsg)) {
                        for (MetadataValue msgVal : player.getMetadata(keyMsg)) {
                            // The stored message is taken only from the plugin that wrote the
                            // matching tick, so tick and text always come from the same writer.
                            if (msgVal.getOwningPlugin().equals(owner)) {
                                try {
                                    // Deserialize from GSON metadata
                                    String json = msgVal.asString(); 
                                    // Malformed JSON leaves existing null, so the new message is
                                    // sent on its own.
                                    existing = GsonComponentSerializer.gson().deserialize(json);
                                } catch (Exception ignored) {}
                                break;
                            }
                        }
                    }
                    if (existing != null) break;
                }
            }
        }

        Component finalMessage = message;
        if (existing != null) {
            String newText = PlainTextComponentSerializer.plainText().serialize(message);
            String oldText = PlainTextComponentSerializer.plainText().serialize(existing);
            
            // Checks by plain-text containment: with existing "Limit reached | Banned", a new
            // "Banned" is not appended, and neither is any text that appears inside the old line.
            if (!oldText.contains(newText)) {
                // Messages are joined with a dark gray bar, e.g. "Limit reached | Banned".
                finalMessage = existing.append(MiniMessage.miniMessage().deserialize(" <dark_gray>|</dark_gray> "))
                                       .append(message);
            } else {
                finalMessage = existing;
            }
        }

        // 2. Send and Update
        player.sendActionBar(finalMessage);
        // Storing the merged line lets a third message in the same tick join all earlier ones.
        updateMetadata(player, keyTick, keyMsg, currentTick, finalMessage);
    }

    private void updateMetadata(Player player, String keyTick, String keyMsg, long tick, Component comp) {
        // Both values are stored under this plugin, replacing its earlier entries, so each key
        // keeps one value from this plugin.
        player.setMetadata(keyTick, new FixedMetadataValue(plugin, tick));
        // Store the component as GSON in player metadata
        player.setMetadata(keyMsg, new FixedMetadataValue(plugin, 
            GsonComponentSerializer.gson().serialize(comp)));
    }
}
