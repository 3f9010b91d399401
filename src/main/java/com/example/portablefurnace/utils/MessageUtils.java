/*
 * Loads one language's key-value messages into a shared Properties table and turns keys into
 * colour-translated text for command senders. loadMessages must run before lookups are useful.
 * Until then, or after a failed load, every lookup returns the key itself. The file is taken from
 * lang/<language>.lang in the data folder, then lang/english.lang there, then the english.lang
 * bundled in the plugin jar. The static and instance getMessage and sendMessage all read the same
 * table, but only the instance overloads substitute placeholders and log warnings.
 */
package com.example.portablefurnace.utils;

import com.example.portablefurnace.PortableFurnace;
import com.example.portablefurnace.manager.ConfigManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.logging.Level;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;

public class MessageUtils {

    /**
     * Static, so every instance and the static helpers share one table, and a reload refills it in
     * place.
     */
    private static final Properties messages = new Properties();
    private final PortableFurnace plugin;
    private final String fallbackLang = "english";

    public MessageUtils(PortableFurnace plugin) {
        this.plugin = plugin;
    }

    public void loadMessages(ConfigManager configManager) {
        plugin.getLogger().info("[MessageUtils] Reloading messages...");
        actuallyLoadMessages(configManager);
    }

    private void actuallyLoadMessages(ConfigManager configManager) {
        // Clearing first stops keys that are absent from the newly chosen language from lingering
        // from the previous load.
        messages.clear();

        String lang = configManager.getLanguage();
        plugin.getLogger().info("[MessageUtils] Attempting to load language: '" + lang + "' from data folder.");

        File langFolder = new File(plugin.getDataFolder(), "lang");
        File langFile = new File(langFolder, lang + ".lang");
        // Records which language was actually read, so the success and error logs name the
        // fallback when one was used.
        String loadedLang = lang;
        InputStream langFileStream = null;

        try {
            if (langFile.exists()) {
                langFileStream = new FileInputStream(langFile);
                plugin.getLogger().info("[MessageUtils] Loading language file from data folder: " + langFile.getPath());
            } else { // User's selected language file not found in data folder
                plugin.getLogger().warning("[MessageUtils] Language file '" + langFile.getPath() + "' not found in data folder. Attempting fallback to '" + fallbackLang + ".lang' in data folder.");
                loadedLang = fallbackLang; // Update loadedLang to fallback for messages
                File fallbackDataFile = new File(langFolder, fallbackLang + ".lang");

                if (fallbackDataFile.exists()) {
                    langFileStream = new FileInputStream(fallbackDataFile);
                    plugin.getLogger().info("[MessageUtils] Loading fallback language from data folder: " + fallbackDataFile.getPath());
                } else { // Fallback not found in data folder, try JAR
                    plugin.getLogger().warning("[MessageUtils] Fallback language file '" + fallbackDataFile.getPath() + "' not found in data folder. Attempting to load '" + fallbackLang + ".lang' from JAR.");
                    langFileStream = plugin.getResource("lang/" + fallbackLang + ".lang");
                    if (langFileStream == null) {
                        plugin.getLogger().severe("[MessageUtils] Critical: Fallback language '" + fallbackLang + ".lang' also not found in JAR. Messages will not be available.");
                        // Leaves the table empty, so every message lookup falls back to echoing
                        // its key.
                        return; // Cannot load messages
                    }
                    plugin.getLogger().info("[MessageUtils] Successfully loaded fallback '" + fallbackLang + ".lang' from JAR.");
                }
            }

            // A UTF-8 reader is used because Properties.load on a raw stream would decode the file
            // as ISO-8859-1.
            try (InputStreamReader reader = new InputStreamReader(langFileStream, StandardCharsets.UTF_8)) {
                messages.load(reader);
                plugin.getLogger().info("[MessageUtils] Successfully loaded messages for language: '" + loadedLang + "'.");
            }

        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "[MessageUtils] Could not load messages for language: '" + loadedLang + "'. Error: " + e.getMessage(), e);
        } finally {
            if (langFileStream != null) {
                try {
                    langFileStream.close();
                } catch (IOException e) {
                    plugin.getLogger().log(Level.WARNING, "[MessageUtils] Failed to close language file stream.", e);
                }
            }
        }
    }

    public static String getMessage(String key) {
        // Uses the key itself as the default, so a missing entry shows up as its raw key in chat.
        return messages.getProperty(key, key);
    }

    public String getMessage(String key, String... replacements) {
        String message = messages.getProperty(key, key);

        // Replacements come as placeholder and value pairs. An odd count skips every substitution
        // but still colourises the message.
        if (replacements.length % 2 != 0) {
            plugin.getLogger().warning("Invalid number of replacements for message key: " + key);
            return colorize(message);
        }

        for (int i = 0; i < replacements.length; i += 2) {
            // Pairs apply in order as literal text: with "Smelted %count% items" and ("%count%",
            // "5"), the result is "Smelted 5 items". A value that contains a later pair's
            // placeholder is replaced as well.
            message = message.replace(replacements[i], replacements[i + 1]);
        }
        return colorize(message);
    }

    public static void sendMessage(CommandSender sender, String key) {
        // The static getMessage does no colour translation, so it is applied here.
        sender.sendMessage(colorize(getMessage(key)));
    }

    public void sendMessage(CommandSender sender, String key, String... replacements) {
        sender.sendMessage(getMessage(key, replacements));
    }

    public static String colorize(String message) {
        // A null message becomes an empty string, so callers can send it without a null check.
        if (message == null) return "";
        // Converts '&' colour codes into Minecraft section-sign codes, so "&aDone" displays as
        // green "Done".
        return ChatColor.translateAlternateColorCodes('&', message);
    }
}
