/*
 * Builds the chest-style inventory menus for viewing and editing item limits, reading every shown
 * value from the shared LimitManager singleton. The dashboard links to category lists, a held-item
 * shortcut, a custom item registry and a notification toggle. Category lists page through fixed
 * Material lists, and potion entries lead to a sub view of per-variation string keys. Icons are
 * built by createGuiItem from MiniMessage strings, and sub view and registry icons also carry
 * their key under ENTRY_KEY. A limit of Integer.MAX_VALUE is shown as unlimited and 0 as banned;
 * each open method builds a fresh inventory and opens it for the player.
 */
package VelviNor.Logix.itemLimiter.gui;

import VelviNor.Logix.itemLimiter.utils.LimitManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.TextDecoration;
import net.kyori.adventure.text.minimessage.MiniMessage;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionType;

public class GuiManager {
    /**
     * One LimitManager instance shared with the rest of the plugin. Every menu reads its limits,
     * sanitize flags and detected custom items from it while being built, so a menu shows the
     * values as they were when it was opened.
     */
    private final LimitManager limitManager = LimitManager.getInstance();
    /**
     * Parser for the MiniMessage tags (gradient, colors, bold) that every display name and lore
     * line in this class is written in.
     */
    private final MiniMessage mm = MiniMessage.miniMessage();

    /**
     * Plain-text dashboard title; titles are built with Component.text, so MiniMessage tags would
     * not be parsed in them.
     */
    public static final String TITLE_DASHBOARD = "LimitlessUI Dashboard";
    /**
     * Prefix of the material settings title, followed by the material name, e.g. "Item Settings:
     * DIAMOND_SWORD". Settings for a custom key use the prefix "Specific Settings: " instead, so
     * they do not start with this constant.
     */
    public static final String TITLE_SETTINGS = "Item Settings: ";
    // Sub menu and registry entries carry the key they are listed under, so a click opens that key.
    public static final NamespacedKey ENTRY_KEY = new NamespacedKey("itemlimiter", "entry_key");

    /**
     * Builds the 54-slot dashboard: a gray border, black panes in the remaining slots, then fixed
     * option icons laid over the black panes. Slots 19, 21, 23, 25 and 31 are category menus, 22
     * is the held-item shortcut, 40 the registry and 49 the notification toggle.
     */
    public void openDashboard(Player player) {
        Inventory inv = Bukkit.createInventory(null, 54, Component.text(TITLE_DASHBOARD));

        // Background Border
        fillBorder(inv, Material.GRAY_STAINED_GLASS_PANE);
        // Fill remaining slots
        for (int i = 0; i < inv.getSize(); i++) {
            // Only empty slots get a black pane, so the border panes placed just before are kept;
            // the option icons set afterwards overwrite the black panes.
            if (inv.getItem(i) == null)
                inv.setItem(i, createGuiItem(Material.BLACK_STAINED_GLASS_PANE, " "));
        }

        // --- MAIN CATEGORY GROUPS (Layout Centered) ---

        // Weapons & Combat (Slot 19) - Row 2, Left-Middle
        inv.setItem(19, createGuiItem(Material.NETHERITE_SWORD,
                "<gradient:#ff4e50:#f9d423><bold>Weapons & Combat</bold></gradient>",
                "<dark_gray>Category Menu</dark_gray>", "",
                "<gray>Configure limits for swords,</gray>",
                "<gray>bows, shields, and combat utilities.</gray>", "",
                "<yellow>► Click to Edit</yellow>"));

        // Equipment (Slot 21) - Row 2, Middle-Left
        inv.setItem(21, createGuiItem(Material.DIAMOND_CHESTPLATE,
                "<gradient:#00c6ff:#0072ff><bold>Armor & Equipment</bold></gradient>",
                "<dark_gray>Category Menu</dark_gray>", "",
                "<gray>Configure limits for armor</gray>",
                "<gray>sets, tools, and elytra.</gray>", "",
                "<yellow>► Click to Edit</yellow>"));

        // Potions & Bottles (Slot 23) - Row 2, Middle-Right
        inv.setItem(23, createGuiItem(Material.POTION,
                "<gradient:#f857a6:#ff5858><bold>Potions & Effects</bold></gradient>",
                "<dark_gray>Category Menu</dark_gray>", "",
                "<gray>Configure limits for potions,</gray>",
                "<gray>golden apples, and negative effects.</gray>", "",
                "<yellow>► Click to Edit</yellow>"));

        // Food & Consumables (Slot 25) - Row 2, Right
        inv.setItem(25, createGuiItem(Material.COOKED_BEEF,
                "<gradient:#f12711:#f5af19><bold>Food & Agriculture</bold></gradient>",
                "<dark_gray>Category Menu</dark_gray>", "",
                "<gray>Configure limits for food items,</gray>",
                "<gray>golden carrots, and crops.</gray>", "",
                "<yellow>► Click to Edit</yellow>"));

        // Ores & Materials (Slot 31) - Row 3, Center
        inv.setItem(31, createGuiItem(Material.GRASS_BLOCK,
                "<gradient:#11998e:#38ef7d><bold>Refining Resources</bold></gradient>",
                "<dark_gray>Category Menu</dark_gray>", "",
                "<gray>Configure limits for ores, raw materials,</gray>",
                "<gray>minerals, and rare block drops.</gray>", "",
                "<yellow>► Click to Edit</yellow>"));

        // --- UTILITIES ---

        // Main Hand (Slot 22) - Row 2, Center
        inv.setItem(22, createGuiItem(Material.CLOCK,
                "<gradient:#FFD700:#FFA500><bold>LIMIT CURRENT HAND</bold></gradient>",
                "<dark_gray>Quick Configure</dark_gray>", "",
                "<gray>Configure the item currently</gray>",
                "<gray>held in your main hand.</gray>", "",
                "<yellow>► Click to Configure</yellow>"));

        // Custom Registry (Slot 40) - Below Center
        inv.setItem(40, createGuiItem(Material.NETHER_STAR,
                "<gradient:#8a2be2:#4a00e0><bold>Custom Item Registry</bold></gradient>",
                "<dark_gray>Advanced Configuration</dark_gray>", "",
                "<gray>Manage detected items with</gray>",
                "<gray>custom CustomModelData or NBT.</gray>", "",
                "<aqua>► Click to Browse</aqua>"));

        // Notification Toggle (Slot 49) - Bottom Center
        boolean useActionBar = limitManager.isUseActionBar();
        // Paper marks action bar mode and a writable book marks chat mode, so the icon itself
        // shows the current mode before reading the lore.
        Material notifMat = useActionBar ? Material.PAPER : Material.WRITABLE_BOOK;
        String notifStatus = useActionBar ? "<green>Action Bar</green>" : "<yellow>Chat Message</yellow>";

        inv.setItem(49, createGuiItem(notifMat,
                "<gradient:#e65c00:#F9D423><bold>Notification Mode</bold></gradient>",
                "<dark_gray>System Preference</dark_gray>", "",
                "<gray>Current Mode: " + notifStatus, "",
                "<yellow>► Click to Toggle</yellow>"));

        player.openInventory(inv);
    }

    /**
     * Overload for a plain material with no custom key; the menu then reads and shows the
     * material's own limit.
     */
    public void openItemSettings(Player player, Material material) {
        openItemSettings(player, material, null);
    }

    /**
     * Builds the 27-slot settings menu for a whole material or, when customKey is non-null, for
     * one specific key such as a potion variation. Slot 11 shows the limit toggle, 13 the
     * quantity, 15 the world gen sanitize flag and 26 the back arrow.
     */
    public void openItemSettings(Player player, Material material, String customKey) {
        String title = customKey != null ? "Specific Settings: " + customKey : TITLE_SETTINGS + material.name();
        Inventory inv = Bukkit.createInventory(null, 27, Component.text(title));
        fillInv(inv, Material.GRAY_STAINED_GLASS_PANE);

        // With a custom key the limit is read by that key, so a variation can show a different
        // limit from its base material.
        int currentLimit = (customKey != null)
                ? limitManager.getLimit(customKey)
                : limitManager.getLimit(material);
        // The sanitize flag is always read by material, even when a custom key is given, so every
        // variation of a material shows the same sanitize status.
        boolean isSanitized = limitManager.isSanitized(material);
        // Integer.MAX_VALUE is the no-limit marker; any other value, including 0, counts as
        // limited and shows ENABLED.
        boolean isLimited = (currentLimit != Integer.MAX_VALUE);

        // Status Indicator
        String limitStatus = isLimited ? "<green>ENABLED</green>" : "<red>DISABLED</red>";
        Material toggleMat = isLimited ? Material.LIME_DYE : Material.RED_DYE;

        ItemStack toggleItem = createGuiItem(toggleMat,
                "<gradient:green:dark_green>Limit Status</gradient>",
                "<dark_gray>Control</dark_gray>", "",
                "<gray>Status: " + limitStatus, "",
                "<yellow>► Click to Toggle</yellow>");
        inv.setItem(11, toggleItem);

        // Quantity Edit
        Material amountMat = (currentLimit == 0) ? Material.BARRIER : Material.ANVIL;
        // A limit of 0 gets a barrier icon and a banned warning; Integer.MAX_VALUE prints as
        // "Unlimited" and anything else as its number, e.g. 16 shows "Current Limit: 16" with an
        // anvil icon.
        String amountText = (currentLimit == Integer.MAX_VALUE) ? "Unlimited" : String.valueOf(currentLimit);
        // When the item is not banned this is an empty string, which still becomes a blank lore
        // line, so the lore has the same number of lines in every case.
        String banStatus = (currentLimit == 0) ? "<bold><dark_red>⚠ BANNED ITEM ⚠</dark_red></bold>" : "";

        inv.setItem(13, createGuiItem(amountMat,
                "<gradient:gold:yellow>Max Quantity</gradient>",
                "<dark_gray>Value</dark_gray>", "",
                "<gray>Current Limit: <white><bold>" + amountText + "</bold></white>", "",
                banStatus, "",
                "<yellow>► Right-Click to Edit</yellow>"));

        // Sanitizer Mode
        Material sanMat = isSanitized ? Material.MAGMA_CREAM : Material.SLIME_BALL;
        // Magma cream marks active sanitizing and a slime ball inactive, matching the green ACTIVE
        // / red INACTIVE text.
        String sanStatus = isSanitized ? "<green>ACTIVE</green>" : "<red>INACTIVE</red>";
        inv.setItem(15, createGuiItem(sanMat,
                "<gradient:aqua:blue>World Gen Sanitize</gradient>",
                "<dark_gray>Protection</dark_gray>", "",
                "<gray>Automatically remove this item</gray>",
                "<gray>from chests/shulkers in world.</gray>", "",
                "<gray>Status: " + sanStatus, "",
                "<yellow>► Click to Toggle</yellow>"));

        // The back arrow takes the last slot of the 27-slot menu, the bottom-right corner.
        inv.setItem(26, createGuiItem(Material.ARROW, "<red>Back to Dashboard</red>"));
        player.openInventory(inv);
    }

    /**
     * Covers the top and bottom rows and the first and last column with one pane; the size must be
     * a multiple of 9. For 54 slots the rows are 0–8 and 45–53, and the side loop visits 9, 18, 27
     * and 36, also setting 17, 26, 35 and 44.
     */
    private void fillBorder(Inventory inv, Material mat) {
        int size = inv.getSize();
        ItemStack pane = createGuiItem(mat, " ");
        for (int i = 0; i < 9; i++)
            inv.setItem(i, pane); // Top
        for (int i = size - 9; i < size; i++)
            inv.setItem(i, pane); // Bottom
        for (int i = 9; i < size - 9; i += 9) {
            inv.setItem(i, pane); // Left
            inv.setItem(i + 8, pane); // Right
        }
    }

    /**
     * Opens the first page, which is page index 0.
     */
    public void openCategoryView(Player player, String category, List<Material> materials) {
        openCategoryView(player, category, materials, 0);
    }

    /**
     * Shows up to 45 materials per page in slots 0–44, each with its limit, keeping the bottom row
     * for previous (45), back (49) and next (53). The page index is zero-based; the title shows it
     * one-based.
     */
    public void openCategoryView(Player player, String category, List<Material> materials, int page) {
        int size = 54;
        int itemsPerPage = 45;
        // Pages are rounded up, e.g. 46 materials give ceil(46/45) = 2 pages. An empty list would
        // give 0, so it is raised to 1 and the title reads "Page 1/1".
        int totalPages = (int) Math.ceil((double) materials.size() / itemsPerPage);
        if (totalPages == 0)
            totalPages = 1;

        Inventory inv = Bukkit.createInventory(null, size,
                Component.text("Category: " + category + " (Page " + (page + 1) + "/" + totalPages + ")"));
        fillInv(inv, Material.GRAY_STAINED_GLASS_PANE);

        // Example: page 1 with 46 materials gives start 45 and end min(90, 46) = 46, so one icon
        // lands in slot 0. A page past the end makes start at least end, and no items are shown.
        int startIndex = page * itemsPerPage;
        int endIndex = Math.min(startIndex + itemsPerPage, materials.size());
        int slot = 0;

        for (int j = startIndex; j < endIndex; j++) {
            Material mat = materials.get(j);
            int limit = limitManager.getLimit(mat);
            String limitText = (limit == Integer.MAX_VALUE) ? "<gray>No Limit</gray>"
                    : "<green>" + limit + "</green>";

            // Potion-like materials have per-variation sub views, so their lore offers left click
            // for the sub view and right click for the material-wide limit shown here from
            // getLimit(Material).
            if (mat == Material.POTION || mat == Material.SPLASH_POTION || mat == Material.LINGERING_POTION
                    || mat == Material.TIPPED_ARROW) {
                inv.setItem(slot++, createGuiItem(mat,
                        "<yellow>" + mat.name() + "</yellow>",
                        "<gray>Global Limit: " + limitText, "",
                        "<aqua>► Left-Click: Open Subcategory</aqua>",
                        "<yellow>► Right-Click: Edit Global Limit</yellow>"));
            } else {
                inv.setItem(slot++, createGuiItem(mat, "<yellow>" + mat.name() + "</yellow>",
                        "<gray>Current Limit: " + limitText, "", "<yellow>► Click to Configure</yellow>"));
            }
        }

        // Navigation
        if (page > 0)
            inv.setItem(45, createGuiItem(Material.ARROW, "<gold>◄ Previous Page</gold>",
                    "<gray>Go to page " + (page) + "</gray>"));
        // The next arrow appears only when materials remain after this page. Arrow texts are
        // one-based: on page index 1 the previous arrow reads "Go to page 1" and the next reads
        // "Go to page 3".
        if (endIndex < materials.size())
            inv.setItem(53, createGuiItem(Material.ARROW, "<gold>Next Page ►</gold>",
                    "<gray>Go to page " + (page + 2) + "</gray>"));

        // Here the back button is a barrier in slot 49, between the two page arrow slots.
        inv.setItem(49, createGuiItem(Material.BARRIER, "<red>Back to Dashboard</red>"));
        player.openInventory(inv);
    }

    /**
     * Lists string keys under one base material: every detected custom key starting with the
     * material name and a colon, then, for potion-like materials, generated MATERIAL:POTION:TYPE
     * keys with their STRONG_ and LONG_ forms. Each key becomes an icon named from the key,
     * showing its own limit and carrying the key under ENTRY_KEY.
     */
    public void openSubCategoryView(Player player, String parentCategory, Material baseMaterial) {
        List<String> variations = new ArrayList<>();

        // 1. Get existing custom items detected for this material
        for (String key : limitManager.getDetectedCustomItems()) {
            // The colon keeps a base named X from picking up keys of a different material whose
            // name merely begins with X, such as X_Y.
            if (key.startsWith(baseMaterial.name() + ":")) {
                variations.add(key);
            }
        }

        // 2. If it's a potion, add ALL possible potion variations
        if (baseMaterial == Material.POTION || baseMaterial == Material.SPLASH_POTION
                || baseMaterial == Material.LINGERING_POTION || baseMaterial == Material.TIPPED_ARROW) {

            String matName = baseMaterial.name();
            // Fixed list of effect names. Base keys are added without checking them against
            // PotionType; strong and long keys are added only when the enum has that name.
            List<String> types = List.of(
                    "STRENGTH", "SWIFTNESS", "REGENERATION", "FIRE_RESISTANCE", "HEALING",
                    "WATER_BREATHING", "INVISIBILITY", "NIGHT_VISION", "WEAKNESS",
                    "SLOWNESS", "POISON", "HARMING", "LEAPING", "TURTLE_MASTER", "SLOW_FALLING");

            for (String type : types) {
                // Base (e.g. SWIFTNESS)
                String base = matName + ":POTION:" + type;
                // Each contains check stops a generated key from duplicating a key already
                // detected, so every key appears once in the list.
                if (!variations.contains(base))
                    variations.add(base);

                // Strong (e.g. STRONG_SWIFTNESS)
                String strong = matName + ":POTION:STRONG_" + type;
                if (!variations.contains(strong)) {
                    // Check if valid PotionType exists
                    try {
                        // valueOf throws IllegalArgumentException for an unknown name. The key is
                        // then skipped. Example: "STRONG_SWIFTNESS" exists, but a type with no
                        // strong form does not.
                        PotionType.valueOf("STRONG_" + type);
                        variations.add(strong);
                    } catch (Exception ignored) {
                    }
                }

                // Long (e.g. LONG_SWIFTNESS)
                String extended = matName + ":POTION:LONG_" + type;
                // LONG_ forms get the same existence check through PotionType.valueOf as the
                // STRONG_ forms above.
                if (!variations.contains(extended)) {
                    try {
                        PotionType.valueOf("LONG_" + type);
                        variations.add(extended);
                    } catch (Exception ignored) {
                    }
                }
            }
        }

        int size = 54;
        // Title is "Sub: " plus the material name, e.g. "Sub: SPLASH_POTION".
        Inventory inv = Bukkit.createInventory(null, size, Component.text("Sub: " + baseMaterial.name()));
        fillInv(inv, Material.GRAY_STAINED_GLASS_PANE);

        int i = 0;
        for (String key : variations) {
            // At most 45 keys are shown, in slots 0–44; this view has no paging, so any further
            // keys are left out.
            if (i >= size - 9)
                break; // Keep the bottom row free

            int limit = limitManager.getLimit(key);
            String limitText = (limit == Integer.MAX_VALUE) ? "<gray>Unlimited</gray>" : "<green>" + limit + "</green>";

            // The -1 limit keeps trailing empty parts, so "DIAMOND_SWORD:5:" splits into three
            // parts with an empty third part rather than two, and the index checks below see it.
            String[] parts = key.split(":", -1);
            String displaySuffix = "";

            if (key.contains(":POTION:")) {
                // Parse the specific potion type
                String typeName = parts[parts.length - 1];
                // Worked example: "STRONG_SWIFTNESS" becomes "SWIFTNESS", then "Swiftness", then
                // "Swiftness II", giving the suffix " (Swiftness II)". "LONG_FIRE_RESISTANCE" ends
                // as "Fire resistance (Extended)", as only the first letter stays upper case.
                String prettyName = typeName.replace("STRONG_", "").replace("LONG_", "").replace("_", " ");
                // Capitalize the first letter only
                prettyName = prettyName.substring(0, 1).toUpperCase() + prettyName.substring(1).toLowerCase();

                if (typeName.startsWith("STRONG_"))
                    prettyName += " II";
                else if (typeName.startsWith("LONG_"))
                    prettyName += " (Extended)";

                displaySuffix = " (" + prettyName + ")";
            } else if (parts.length > 3) {
                // For other keys the fourth part, when present, is shown in parentheses, the same
                // way the registry shows it.
                displaySuffix = " (" + parts[3] + ")";
            }

            // Generated potion keys have POTION as their second part, so they use the base
            // material name, e.g. "SPLASH_POTION (Swiftness II)". Other keys with a non-empty
            // third part use that part as the name, e.g. "Excalibur" from
            // "DIAMOND_SWORD:1001:Excalibur".
            String customName = parts.length > 2 && !parts[2].isEmpty() && !parts[1].equals("POTION") ? parts[2]
                    : baseMaterial.name();

            ItemStack icon = new ItemStack(baseMaterial);
            ItemMeta meta = icon.getItemMeta();
            // Only potion-style metas take a base type, which makes the icon render as that
            // variation; other materials keep a plain icon.
            if (meta instanceof PotionMeta potionMeta && key.contains(":POTION:")) {
                String typeName = parts[parts.length - 1];
                try {
                    // Names missing from the enum throw IllegalArgumentException; the two legacy
                    // names are mapped, and any other unknown name leaves the icon with its
                    // default type.
                    PotionType type = PotionType.valueOf(typeName);
                    potionMeta.setBasePotionType(type);
                } catch (IllegalArgumentException e) {
                    // Map legacy type names
                    if (typeName.equalsIgnoreCase("INSTANT_HEAL"))
                        potionMeta.setBasePotionType(PotionType.HEALING);
                    else if (typeName.equalsIgnoreCase("INSTANT_DAMAGE"))
                        potionMeta.setBasePotionType(PotionType.HARMING);
                }
                icon.setItemMeta(potionMeta);
            }

            // Meta is fetched after the potion type was applied, so the name, lore and key are set
            // on the stack that already carries the type.
            ItemMeta finalMeta = icon.getItemMeta();
            if (finalMeta != null) {
                finalMeta.displayName(
                        mm.deserialize("<light_purple>" + customName + displaySuffix + "</light_purple>")
                                .decoration(TextDecoration.ITALIC, false));
                List<Component> lore = new ArrayList<>();
                lore.add(mm.deserialize("<gray>Specific Limit: " + limitText).decoration(TextDecoration.ITALIC, false));
                lore.add(Component.empty());
                lore.add(mm.deserialize("<yellow>► Click to Configure</yellow>")
                        .decoration(TextDecoration.ITALIC, false));
                finalMeta.lore(lore);
                // The exact key is stored rather than the display name, because the display name
                // is reformatted and cannot be turned back into the key.
                finalMeta.getPersistentDataContainer().set(ENTRY_KEY, PersistentDataType.STRING, key);
                icon.setItemMeta(finalMeta);
            }

            inv.setItem(i++, icon);
        }

        // Back arrow in slot 53, the last slot; slots 45–52 remain filler panes.
        inv.setItem(size - 1, createGuiItem(Material.ARROW, "<red>Back to Dashboard</red>"));
        player.openInventory(inv);
    }

    /**
     * Shows each detected custom item key as an icon of its material, with model data, name,
     * optional fourth part and limit, and stores the key under ENTRY_KEY on the icon.
     */
    public void openCustomRegistry(Player player) {
        Set<String> customItems = limitManager.getDetectedCustomItems();
        // Auto size based on items
        int size = ((customItems.size() / 9) + 2) * 9;
        // Size is the rows the items fill plus two, clamped to 27–54 slots: 0 keys give 18, raised
        // to 27; 30 keys give 45; 50 keys give 63, lowered to 54.
        if (size < 27)
            size = 27;
        if (size > 54)
            size = 54;

        Inventory inv = Bukkit.createInventory(null, size, Component.text("Custom Item Registry"));
        fillInv(inv, Material.GRAY_STAINED_GLASS_PANE);

        int i = 0;
        for (String key : customItems) {
            // Entries stop at size - 9 so the last row stays free; with 50 keys only 45 fit in the
            // 54-slot menu.
            if (i >= size - 9)
                break; // Leave room for the back button

            String[] parts = key.split(":", -1);
            Material mat = Material.matchMaterial(parts[0]);
            // Keys whose first part is not a known material are skipped without taking a slot, so
            // the following entries move up.
            if (mat == null)
                continue;

            // Missing parts fall back to "-1" for model data and empty strings for the name and
            // fourth part; an empty name shows the material name instead.
            String modelData = parts.length > 1 ? parts[1] : "-1";
            String customName = parts.length > 2 ? parts[2] : "";
            String potionType = parts.length > 3 ? parts[3] : "";

            String nameDisplay = customName.isEmpty() ? mat.name() : customName;
            if (!potionType.isEmpty())
                nameDisplay += " (" + potionType + ")";

            ItemStack entry = createGuiItem(mat,
                    "<light_purple>" + nameDisplay + "</light_purple>",
                    "<gray>ModelData: " + modelData, "<gray>Limit: "
                            + (limitManager.getLimit(key) == Integer.MAX_VALUE ? "None"
                                    : limitManager.getLimit(key)),
                    "", "<yellow>► Click to Configure</yellow>");
            ItemMeta entryMeta = entry.getItemMeta();
            // Stores the key in the icon's persistent data, so the entry still identifies its
            // exact key whatever its name shows.
            entryMeta.getPersistentDataContainer().set(ENTRY_KEY, PersistentDataType.STRING, key);
            entry.setItemMeta(entryMeta);
            inv.setItem(i++, entry);
        }

        inv.setItem(size - 1, createGuiItem(Material.ARROW, "<red>Back to Dashboard</red>"));
        player.openInventory(inv);
    }

    // ============================================
    // ITEM CATEGORIES
    // ============================================

    public List<Material> getEquipment() {
        // Armor first, then tools, copied into a new list on each call.
        List<Material> list = new ArrayList<>();
        list.addAll(getArmor());
        list.addAll(getTools());
        return list;
    }

    public List<Material> getSwords() {
        // Wrapped in an ArrayList because List.of gives an immutable list and the loops below
        // append to it.
        List<Material> list = new ArrayList<>(List.of(
                // All Swords
                Material.WOODEN_SWORD, Material.STONE_SWORD, Material.IRON_SWORD,
                Material.GOLDEN_SWORD, Material.DIAMOND_SWORD, Material.NETHERITE_SWORD,
                // All Axes (Weapons)
                Material.WOODEN_AXE, Material.STONE_AXE, Material.IRON_AXE,
                Material.GOLDEN_AXE, Material.DIAMOND_AXE, Material.NETHERITE_AXE,
                // Bows & Crossbows & Special
                Material.BOW, Material.CROSSBOW, Material.TRIDENT,
                Material.MACE, Material.BREEZE_ROD,
                // Projectiles
                Material.ARROW, Material.SPECTRAL_ARROW, Material.TIPPED_ARROW,
                // Combat Utils
                Material.SHIELD, Material.COBWEB, Material.TNT,
                Material.END_CRYSTAL, Material.RESPAWN_ANCHOR, Material.WIND_CHARGE, Material.FIRE_CHARGE,
                Material.FLINT_AND_STEEL, Material.ENDER_PEARL, Material.TOTEM_OF_UNDYING,
                // Misc / Explosives
                Material.FIREWORK_ROCKET, Material.WHITE_BED, Material.RED_BED, Material.BLUE_BED,
                Material.YELLOW_BED, Material.OBSIDIAN, Material.CRYING_OBSIDIAN, Material.GLOWSTONE,
                Material.TNT_MINECART, Material.FIREWORK_STAR, Material.DRAGON_BREATH));

        // Add spears and lances if they exist in the enum
        for (Material m : Material.values()) {
            String name = m.name();
            // Any enum constant whose name contains SPEAR or LANCE is added, so these entries
            // depend on the materials the running server defines; the contains check stops
            // duplicates.
            if ((name.contains("SPEAR") || name.contains("LANCE")) && !list.contains(m)) {
                list.add(m);
            }
        }

        // Add spear variations matched by name
        String[] possibleNames = { "WOOD_SPEAR", "STONE_SPEAR", "IRON_SPEAR", "GOLD_SPEAR", "DIAMOND_SPEAR",
                "NETHERITE_SPEAR", "COPPER_SPEAR", "BRONZE_SPEAR", "STEEL_SPEAR" };
        for (String s : possibleNames) {
            // matchMaterial returns null for names the server does not know, and those are
            // skipped; names already added by the scan above are not added again.
            Material m = Material.matchMaterial(s);
            if (m != null && !list.contains(m)) {
                list.add(m);
            }
        }

        return list;
    }

    public List<Material> getTools() {
        // Returns an immutable list; callers that need to add to it must copy it first, as
        // getEquipment does.
        return List.of(
                // Pickaxes
                Material.WOODEN_PICKAXE, Material.STONE_PICKAXE, Material.IRON_PICKAXE,
                Material.GOLDEN_PICKAXE, Material.DIAMOND_PICKAXE, Material.NETHERITE_PICKAXE,
                // Shovels
                Material.WOODEN_SHOVEL, Material.STONE_SHOVEL, Material.IRON_SHOVEL,
                Material.GOLDEN_SHOVEL, Material.DIAMOND_SHOVEL, Material.NETHERITE_SHOVEL,
                // Hoes
                Material.WOODEN_HOE, Material.STONE_HOE, Material.IRON_HOE,
                Material.GOLDEN_HOE, Material.DIAMOND_HOE, Material.NETHERITE_HOE,
                // Misc Tools
                Material.FISHING_ROD, Material.SHEARS, Material.BRUSH,
                Material.ELYTRA, Material.CLOCK, Material.COMPASS,
                Material.RECOVERY_COMPASS, Material.SPYGLASS, Material.LEAD,
                Material.NAME_TAG, Material.BUCKET, Material.WATER_BUCKET,
                Material.LAVA_BUCKET, Material.POWDER_SNOW_BUCKET);
    }

    public List<Material> getArmor() {
        // Immutable like getTools: six sets of four pieces plus the turtle helmet, 25 entries.
        return List.of(
                // Leather Set
                Material.LEATHER_HELMET, Material.LEATHER_CHESTPLATE,
                Material.LEATHER_LEGGINGS, Material.LEATHER_BOOTS,
                // Chainmail Set
                Material.CHAINMAIL_HELMET, Material.CHAINMAIL_CHESTPLATE,
                Material.CHAINMAIL_LEGGINGS, Material.CHAINMAIL_BOOTS,
                // Iron Set
                Material.IRON_HELMET, Material.IRON_CHESTPLATE,
                Material.IRON_LEGGINGS, Material.IRON_BOOTS,
                // Golden Set
                Material.GOLDEN_HELMET, Material.GOLDEN_CHESTPLATE,
                Material.GOLDEN_LEGGINGS, Material.GOLDEN_BOOTS,
                // Diamond Set
                Material.DIAMOND_HELMET, Material.DIAMOND_CHESTPLATE,
                Material.DIAMOND_LEGGINGS, Material.DIAMOND_BOOTS,
                // Netherite Set
                Material.NETHERITE_HELMET, Material.NETHERITE_CHESTPLATE,
                Material.NETHERITE_LEGGINGS, Material.NETHERITE_BOOTS,
                // Turtle Shell
                Material.TURTLE_HELMET);
    }

    public List<Material> getPotions() {
        // Some materials here also appear in other lists (TOTEM_OF_UNDYING in getSwords, both
        // golden apples in getFood); limits are read by material, so such an item shows the same
        // limit in every category.
        return List.of(
                // Potions
                Material.POTION, Material.SPLASH_POTION, Material.LINGERING_POTION,
                // Bottles
                Material.GLASS_BOTTLE, Material.EXPERIENCE_BOTTLE,
                // Items with effects
                Material.ENCHANTED_GOLDEN_APPLE, Material.GOLDEN_APPLE,
                Material.TOTEM_OF_UNDYING, Material.OMINOUS_BOTTLE);
    }

    public List<Material> getFood() {
        return List.of(
                Material.APPLE, Material.MUSHROOM_STEW, Material.BREAD,
                Material.PORKCHOP, Material.COOKED_PORKCHOP,
                Material.GOLDEN_APPLE, Material.ENCHANTED_GOLDEN_APPLE,
                Material.COD, Material.SALMON, Material.TROPICAL_FISH, Material.PUFFERFISH,
                Material.COOKED_COD, Material.COOKED_SALMON,
                Material.CAKE, Material.COOKIE, Material.MELON_SLICE,
                Material.DRIED_KELP, Material.BEEF, Material.COOKED_BEEF,
                Material.CHICKEN, Material.COOKED_CHICKEN, Material.ROTTEN_FLESH,
                Material.SPIDER_EYE, Material.CARROT, Material.POTATO,
                Material.BAKED_POTATO, Material.POISONOUS_POTATO,
                Material.PUMPKIN_PIE, Material.RABBIT, Material.COOKED_RABBIT,
                Material.RABBIT_STEW, Material.MUTTON, Material.COOKED_MUTTON,
                Material.CHORUS_FRUIT, Material.BEETROOT, Material.BEETROOT_SOUP,
                Material.SUSPICIOUS_STEW, Material.SWEET_BERRIES, Material.GLOW_BERRIES,
                Material.HONEY_BOTTLE);
    }

    public List<Material> getResources() {
        // Built into an ArrayList, so unlike getTools and getArmor the returned list can be
        // changed by the caller.
        List<Material> list = new ArrayList<>();

        // Base Minerals & Blocks
        list.addAll(List.of(
                // Ores (Ground & Deepslate)
                Material.IRON_ORE, Material.DEEPSLATE_IRON_ORE,
                Material.GOLD_ORE, Material.DEEPSLATE_GOLD_ORE,
                Material.DIAMOND_ORE, Material.DEEPSLATE_DIAMOND_ORE,
                Material.EMERALD_ORE, Material.DEEPSLATE_EMERALD_ORE,
                Material.COAL_ORE, Material.DEEPSLATE_COAL_ORE,
                Material.NETHER_QUARTZ_ORE, Material.NETHER_GOLD_ORE,
                Material.ANCIENT_DEBRIS, Material.RAW_IRON, Material.RAW_GOLD,
                Material.RAW_COPPER,
                // Blocks & Rare Items
                Material.IRON_BLOCK, Material.GOLD_BLOCK, Material.DIAMOND_BLOCK,
                Material.NETHERITE_BLOCK, Material.EMERALD_BLOCK,
                Material.BEACON, Material.NETHER_STAR, Material.DRAGON_EGG,
                Material.BUDDING_AMETHYST, Material.AMETHYST_BLOCK,
                // Ingots & Materials
                Material.IRON_INGOT, Material.GOLD_INGOT, Material.COPPER_INGOT,
                Material.NETHERITE_INGOT, Material.DIAMOND, Material.EMERALD,
                Material.LAPIS_LAZULI, Material.COAL, Material.NETHERITE_SCRAP,
                Material.RAW_IRON_BLOCK, Material.RAW_GOLD_BLOCK,
                Material.RAW_COPPER_BLOCK, Material.COAL_BLOCK));

        return list;
    }

    // ============================================
    // HELPERS
    // ============================================

    private void fillInv(Inventory inv, Material mat) {
        // Only empty slots get the pane, so items already placed stay. Callers run it right after
        // creating an inventory, when every slot is empty, then overwrite slots with real icons.
        ItemStack pane = createGuiItem(mat, " ");
        for (int i = 0; i < inv.getSize(); i++) {
            if (inv.getItem(i) == null)
                inv.setItem(i, pane);
        }
    }

    /**
     * Parses the name and each lore line as MiniMessage with italic turned off, since the client
     * draws item names and lore in italic by default. With no lore arguments the lore becomes an
     * empty list; when getItemMeta returns null, as for air, the bare stack is returned.
     */
    private ItemStack createGuiItem(Material material, String name, String... loreLines) {
        ItemStack item = new ItemStack(material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            // Styled Name
            Component display = mm.deserialize(name).decoration(TextDecoration.ITALIC, false);
            meta.displayName(display);

            List<Component> lore = new ArrayList<>();
            for (String line : loreLines) {
                lore.add(mm.deserialize(line).decoration(TextDecoration.ITALIC, false));
            }
            meta.lore(lore);

            // Changes to the meta reach the stack only once they are written back with
            // setItemMeta.
            item.setItemMeta(meta);
        }
        return item;
    }
}
