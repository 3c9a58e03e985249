// Stand-in for the game launcher that the bootstrap starts, which cannot be had here. It says that
// it started, with its pid, the "launched" property, its runtime and its arguments, on its output and in
// launcher.log in its working folder (the bootstrap does not read the launcher's output).
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.Arrays;

public class Launcher {
    public static void main(String[] args) throws Exception {
        final String line = "Лаунчер запущен: pid=" + ProcessHandle.current().pid() + ", launched=" + System.getProperty("launched")
                + ", java.home=" + System.getProperty("java.home") + ", аргументы=" + Arrays.toString(args) + "\n";
        System.out.print(line);
        Files.writeString(Paths.get("launcher.log"), line, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
    }
}
