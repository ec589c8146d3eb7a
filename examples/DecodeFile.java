/*
 * Reads the file named by the first argument and prints its text as decoded by BlockTextDecoder.
 */
import java.nio.file.Files;
import java.nio.file.Paths;

import ru.dorranor.ref.quranbosnian.free.BlockTextDecoder;

public class DecodeFile {
    public static void main(String[] args) throws Exception {
        byte[] bytes = Files.readAllBytes(Paths.get(args[0]));
        System.out.println(new BlockTextDecoder().decode(bytes));
    }
}
