// Stand-in for the updater that replaces the bootstrap, which cannot be had here. It reads
// <configKey>.json from its working folder and says the key and the two paths it found there, on
// its output and in updater.log (the bootstrap halts without reading the updater's output). It
// replaces nothing.
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Updater {
    public static void main(String[] args) throws Exception {
        final String key = System.getProperty("configKey");
        final String config = Files.readString(Paths.get(key + ".json"));
        final String line = "Обновление: configKey=" + key + ", pathFrom=" + read(config, "pathFrom")
                + ", pathTo=" + read(config, "pathTo") + "\n";
        System.out.print(line);
        Files.writeString(Paths.get("updater.log"), line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }

    private static String read(String config, String name) {
        final Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(config);
        return matcher.find() ? matcher.group(1) : null;
    }
}
