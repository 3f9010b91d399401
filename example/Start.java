// The start: runs the built PortableFurnace jar in the stand-in server of stubs/ (see README) and uses it as a
// player would: opens the furnace, puts in raw iron and coal by clicks, waits, takes the iron ingots out.
import java.io.File;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class Start {
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.loadPlugin(new File(args.length > 0 ? args[0] : "target/PortableFurnace.jar"));
        Player player = server.join("Steve");
        player.getInventory().setItem(1, new ItemStack(Material.RAW_IRON, 3));
        player.getInventory().setItem(2, new ItemStack(Material.COAL));

        player.performCommand("portablefurnace open");
        server.tick(1);
        int playerSlots = player.getOpenInventory().getTopInventory().getSize();
        player.click(playerSlots + 1);
        player.click(2); // raw iron into the input slot
        player.click(playerSlots + 2);
        player.click(6); // coal into the fuel slot
        for (int ticks = 100; ticks <= 600; ticks += 100) {
            server.tick(100);
            List<String> actionBar = player.getActionBars();
            System.out.println("After " + ticks + " ticks, action bar: " + actionBar.get(actionBar.size() - 1));
        }

        System.out.println(Server.describe(player.getOpenInventory().getTopInventory()));
        System.out.println("Chat: " + player.getMessages());
        System.out.println("Sounds: " + player.getSounds());

        player.shiftClick(4); // the ingots from the output slot into the player's inventory
        server.tick(1);
        System.out.println(Server.describe(player.getInventory()));
        server.stop();
    }
}
