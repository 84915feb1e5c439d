// Stand-in for Paper 1.21's server console (stubs/), not the real server code.
package standin;

import io.papermc.paper.event.player.AsyncChatEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Server;
import org.bukkit.block.ShulkerBox;
import org.bukkit.entity.Item;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Villager;
import org.bukkit.event.Event;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityPickupItemEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.inventory.PrepareItemCraftEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.CraftingInventory;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.MerchantRecipe;
import org.bukkit.inventory.meta.BlockStateMeta;
import org.bukkit.inventory.meta.BundleMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionType;

/**
 * Loads the plug-in from plugin.yml, lets players join and carries out their typed actions as the
 * server would: it fires the event, and when no handler cancelled it, does what the event stands for.
 */
public class Console {
    static final String HELP = """
            Actions of the current player (items: MAT[*N][{name=X,model=N,potion=TYPE,tagged,holds=MAT*N+MAT*N}]):
              /COMMAND ARGS          run a command          console /COMMAND   run it from the console
              click SLOT [right|shift|key N]   click a slot of the open view (top slots first, then 0-40 of the player's)
              drag SLOT SLOT...      spread the cursor      close              close the open view
              chat TEXT              say something          hand|give|cursor ITEM   put an item in the main hand, inventory, cursor
              pickup ITEM            pick an item up from the ground
              chest ITEM...          open a chest holding the items
              loot ITEM...           the world generates loot into a chest
              craft ITEM             the crafting table shows the item as its result
              villager ITEM...       right-click a villager selling the items
              death ITEM...          a zombie dies dropping the items
              tick [N]               let N ticks pass (one passes after every line)
              join NAME [op]         another player joins   as NAME            act as another player
              perm PERMISSION [false]   grant or take a permission""";

    private final Server server;
    private Player player;
    private final Map<Player, int[]> shownCounts = new HashMap<>();
    private final Set<Item> shownItems = new HashSet<>();

    public Console(Server server, Player player) {
        this.server = server;
        this.player = player;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File(args.length > 0 ? args[0] : "server"));
        server.loadPlugin();
        Console console = new Console(server, server.join("Admin", true));
        server.join("Steve", false);
        System.out.println("Players online: Admin (op), Steve. Acting as Admin. Type help for the actions.");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null;) {
            if (line.isBlank() || line.startsWith("#"))
                continue;
            System.out.println("> " + line);
            try {
                String output = console.run(line.trim());
                server.tick();
                System.out.print(output + console.show());
            } catch (RuntimeException e) {
                System.out.println("error: " + e + (e.getCause() == null ? "" : " caused by " + e.getCause()));
            }
        }
    }

    public Player player() {
        return player;
    }

    /** Carries out one action line; returns what it printed beside the player's state. */
    public String run(String line) {
        String[] words = line.split("\\s+");
        String rest = line.substring(words[0].length()).trim();
        switch (words[0]) {
            case "help" -> {
                return HELP + "\n";
            }
            case "join" -> player = server.join(words[1], words.length > 2 && words[2].equals("op"));
            case "as" -> player = server.getOnlinePlayers().stream().filter(p -> p.getName().equals(words[1])).findFirst().orElseThrow();
            case "perm" -> player.setPermission(words[1], words.length < 3 || !words[2].equals("false"));
            case "console" -> {
                List<Component> told = server.getConsoleSender().getMessages();
                server.dispatchCommand(server.getConsoleSender(), rest.substring(1));
                return "console sees: " + plain(told.subList(told.size() - 1, told.size()), "") + "\n";
            }
            case "click" -> click(Integer.parseInt(words[1]), words.length < 3 ? "left" : words[2],
                    words.length < 4 ? -1 : Integer.parseInt(words[3]));
            case "drag" -> drag(Arrays.stream(words).skip(1).mapToInt(Integer::parseInt).toArray());
            case "close" -> player.closeInventory();
            case "chat" -> {
                // The broadcast is built from the typed line, so a handler that changes the
                // event's message or renderer changes nothing here; Paper shows what the event
                // holds after its handlers. The event is also fired on this thread, not
                // asynchronously.
                AsyncChatEvent event = call(new AsyncChatEvent(player, Component.text(rest)));
                if (!event.isCancelled())
                    server.getOnlinePlayers().forEach(p -> p.sendMessage(Component.text("<" + player.getName() + "> " + rest)));
            }
            case "hand" -> player.getInventory().setItem(0, item(words[1]));
            case "give" -> player.getInventory().addItem(item(words[1]));
            case "cursor" -> player.setItemOnCursor(item(words[1]));
            case "pickup" -> pickup(item(words[1]));
            case "chest" -> {
                List<ItemStack> items = Arrays.stream(words).skip(1).map(Console::item).collect(Collectors.toList());
                Inventory chest = new Inventory(InventoryType.CHEST, 27, Component.text("Chest"));
                items.forEach(chest::addItem);
                player.openInventory(chest);
            }
            case "loot" -> {
                List<ItemStack> items = Arrays.stream(words).skip(1).map(Console::item).collect(Collectors.toList());
                call(new LootGenerateEvent(player.getWorld(), items));
                return "the chest holds: " + items + "\n";
            }
            case "craft" -> {
                CraftingInventory table = new CraftingInventory();
                table.setResult(item(words[1]));
                call(new PrepareItemCraftEvent(new InventoryView(table, player.getInventory(), player, Component.text("Crafting"))));
                return "crafting result: " + table.getResult() + "\n";
            }
            case "villager" -> {
                List<ItemStack> items = Arrays.stream(words).skip(1).map(Console::item).collect(Collectors.toList());
                Villager villager = new Villager(player.getWorld());
                villager.setRecipes(items.stream().map(item -> new MerchantRecipe(item, 12)).toList());
                call(new PlayerInteractEntityEvent(player, villager));
                // No trading screen opens here, as it would in Paper; only the recipe results left
                // after the handlers are printed.
                return "the villager sells: " + villager.getRecipes().stream().map(MerchantRecipe::getResult).toList() + "\n";
            }
            case "death" -> {
                List<ItemStack> items = Arrays.stream(words).skip(1).map(Console::item).collect(Collectors.toList());
                call(new EntityDeathEvent(new LivingEntity("Zombie", false, player.getWorld()), items));
                items.forEach(drop -> player.getWorld().dropItemNaturally(player.getLocation(), drop));
            }
            case "tick" -> {
                for (int i = 1; i < (words.length > 1 ? Integer.parseInt(words[1]) : 1); i++)
                    server.tick();
            }
            default -> {
                if (!line.startsWith("/"))
                    throw new IllegalArgumentException("unknown action: " + words[0]);
                server.dispatchCommand(player, line.substring(1));
            }
        }
        return "";
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** The ground item is offered to the player, who takes what fits unless a handler cancels. */
    private void pickup(ItemStack stack) {
        Item item = player.getWorld().dropItemNaturally(player.getLocation(), stack);
        item.setPickupDelay(0);
        // The third argument, which in Bukkit's event is the amount left on the ground, is always
        // 0 here, even when the inventory cannot take the whole stack.
        if (!call(new EntityPickupItemEvent(player, item, 0)).isCancelled()) {
            Map<Integer, ItemStack> left = player.getInventory().addItem(item.getItemStack());
            if (left.isEmpty())
                item.remove();
            else
                item.setItemStack(left.get(0));
        }
    }

    private void click(int rawSlot, String how, int key) {
        InventoryView view = player.getOpenInventory();
        Inventory inventory = view.getInventory(rawSlot);
        int slot = view.convertSlot(rawSlot);
        ItemStack current = inventory.getItem(slot);
        ItemStack cursor = player.getItemOnCursor();
        boolean holding = cursor.getType() != Material.AIR;
        ClickType click = switch (how) {
            case "right" -> ClickType.RIGHT;
            case "shift" -> ClickType.SHIFT_LEFT;
            case "key" -> ClickType.NUMBER_KEY;
            default -> ClickType.LEFT;
        };
        // Right clicks get the same actions as left ones here, and a partial merge still counts as
        // PLACE_ALL. The server reports PICKUP_HALF and PLACE_ONE for right clicks, and PLACE_SOME
        // when the slot cannot take the whole cursor.
        InventoryAction action = click == ClickType.SHIFT_LEFT ? InventoryAction.MOVE_TO_OTHER_INVENTORY
                : click == ClickType.NUMBER_KEY ? InventoryAction.HOTBAR_SWAP
                : !holding ? (current == null ? InventoryAction.NOTHING : InventoryAction.PICKUP_ALL)
                : current == null || current.isSimilar(cursor) ? InventoryAction.PLACE_ALL : InventoryAction.SWAP_WITH_CURSOR;
        if (call(new InventoryClickEvent(view, rawSlot, click, action, key)).isCancelled())
            return;
        if (action == InventoryAction.MOVE_TO_OTHER_INVENTORY && current != null) {
            Inventory other = inventory == view.getTopInventory() ? view.getBottomInventory() : view.getTopInventory();
            inventory.setItem(slot, other.addItem(current).get(0));
        } else if (action == InventoryAction.HOTBAR_SWAP) {
            ItemStack hotbar = player.getInventory().getItem(key);
            player.getInventory().setItem(key, current);
            inventory.setItem(slot, hotbar);
        } else if (action == InventoryAction.PLACE_ALL && current != null) {
            // Every material merges up to 64 here, where the server stops at the material's own
            // maximum, such as 16 for ender pearls or 1 for swords. For example, a stack of 60
            // with a cursor of 10 becomes 64, leaving 6 on the cursor.
            int moved = Math.min(cursor.getAmount(), 64 - current.getAmount());
            current.setAmount(current.getAmount() + moved);
            cursor.setAmount(cursor.getAmount() - moved);
            player.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
        } else if (action != InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            inventory.setItem(slot, holding ? cursor : null);
            player.setItemOnCursor(current);
        }
    }

    /** Spreads the cursor evenly over the slots that are empty or hold the same item. */
    private void drag(int[] rawSlots) {
        InventoryView view = player.getOpenInventory();
        if (call(new InventoryDragEvent(view)).isCancelled())
            return;
        ItemStack cursor = player.getItemOnCursor();
        // Only the even left-button spread is imitated, and no slot is capped at the stack size.
        // For example, 10 items over 3 fitting slots puts 3 in each and leaves 1 on the cursor.
        // The server's right-button drag, which puts one item in each slot, has no counterpart
        // here.
        int each = cursor.getAmount() / rawSlots.length;
        for (int rawSlot : rawSlots) {
            Inventory inventory = view.getInventory(rawSlot);
            ItemStack there = inventory.getItem(view.convertSlot(rawSlot));
            if (there == null) {
                ItemStack part = cursor.clone();
                part.setAmount(each);
                inventory.setItem(view.convertSlot(rawSlot), part);
            } else if (there.isSimilar(cursor)) {
                there.setAmount(there.getAmount() + each);
            } else {
                continue;
            }
            cursor.setAmount(cursor.getAmount() - each);
        }
        player.setItemOnCursor(cursor.getAmount() > 0 ? cursor : null);
    }

    /** Parses MAT[*N][{name=X,model=N,potion=TYPE,tagged,holds=MAT*N+MAT*N}]. */
    public static ItemStack item(String spec) {
        int brace = spec.indexOf('{');
        String options = brace < 0 ? "" : spec.substring(brace + 1, spec.lastIndexOf('}'));
        String[] typeAndAmount = (brace < 0 ? spec : spec.substring(0, brace)).split("\\*");
        Material type = Material.matchMaterial(typeAndAmount[0]);
        if (type == null)
            throw new IllegalArgumentException("unknown material: " + typeAndAmount[0]);
        ItemStack item = new ItemStack(type, typeAndAmount.length > 1 ? Integer.parseInt(typeAndAmount[1]) : 1);
        if (options.isEmpty())
            return item;
        ItemMeta meta = item.getItemMeta();
        for (String option : options.split(",")) {
            String[] pair = option.split("=", 2);
            switch (pair[0]) {
                case "name" -> meta.displayName(Component.text(pair[1]));
                case "model" -> meta.setCustomModelData(Integer.parseInt(pair[1]));
                case "potion" -> ((PotionMeta) meta).setBasePotionType(PotionType.valueOf(pair[1]));
                case "tagged" -> meta.getPersistentDataContainer().set(
                        new NamespacedKey("enchantlimits", "enchantlimits_checked"), PersistentDataType.LONG, 1L);
                case "holds" -> {
                    List<ItemStack> contents = Arrays.stream(pair[1].split("\\+")).map(Console::item).toList();
                    if (meta instanceof BundleMeta bundle) {
                        bundle.setItems(contents);
                    } else {
                        ShulkerBox box = (ShulkerBox) ((BlockStateMeta) meta).getBlockState();
                        contents.forEach(box.getInventory()::addItem);
                        ((BlockStateMeta) meta).setBlockState(box);
                    }
                }
                default -> throw new IllegalArgumentException("unknown item option: " + pair[0]);
            }
        }
        item.setItemMeta(meta);
        return item;
    }

    /** What the current player sees now, and what they were told since last shown. */
    public String show() {
        StringBuilder text = new StringBuilder("[" + player.getName() + "]");
        InventoryView view = player.getOpenInventory();
        if (view != null) {
            text.append(" view: ").append(plain(List.of(view.title()), "")).append('\n');
            Inventory top = view.getTopInventory();
            for (int slot = 0; slot < top.getSize(); slot++) {
                ItemStack item = top.getItem(slot);
                ItemMeta meta = item == null ? null : item.getItemMeta();
                if (meta != null && meta.hasDisplayName() && !plain(List.of(meta.displayName()), "").isBlank()) {
                    List<Component> lines = new ArrayList<>(List.of(meta.displayName()));
                    lines.addAll(meta.lore() == null ? List.of() : meta.lore());
                    text.append(String.format("  %2d %s: %s%n", slot, item.getType(), plain(lines, " | ").replaceAll("( \\| )+", " | ")));
                } else if (item != null && !item.getType().name().endsWith("GLASS_PANE")) {
                    text.append(String.format("  %2d %s%n", slot, item));
                }
            }
        } else {
            text.append(" no menu open\n");
        }
        int[] shown = shownCounts.computeIfAbsent(player, p -> new int[2]);
        List<Component> messages = player.getMessages();
        List<Component> bars = player.getActionBars();
        if (messages.size() > shown[0])
            text.append("messages:\n  ").append(plain(messages.subList(shown[0], messages.size()), "\n  ")).append('\n');
        if (bars.size() > shown[1])
            text.append("action bars:\n  ").append(plain(bars.subList(shown[1], bars.size()), "\n  ")).append('\n');
        shown[0] = messages.size();
        shown[1] = bars.size();
        List<String> held = new ArrayList<>();
        ItemStack[] contents = player.getInventory().getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            if (contents[slot] != null)
                held.add(slot + ": " + contents[slot]);
        }
        text.append("inventory: ").append(held).append(", cursor: ").append(player.getItemOnCursor()).append('\n');
        List<String> dropped = new ArrayList<>();
        for (Item item : player.getWorld().getItems()) {
            if (shownItems.add(item))
                dropped.add(item.getItemStack() + " (pickup delay " + item.getPickupDelay() + ")");
        }
        if (!dropped.isEmpty())
            text.append("on the ground now: ").append(dropped).append('\n');
        return text.toString();
    }

    private static String plain(List<Component> components, String separator) {
        return components.stream().map(PlainTextComponentSerializer.plainText()::serialize).collect(Collectors.joining(separator));
    }
}
