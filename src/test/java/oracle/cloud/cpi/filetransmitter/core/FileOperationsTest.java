/*
 * Round-trips bytes through FileOperations by full path, by file name plus folder and by URL, and
 * checks that failures surface as FileTransmitterException.
 */
package oracle.cloud.cpi.filetransmitter.core;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileOperationsTest {

    private final FileOperations files = FileOperationsFactory.createFileOperationsFactory().createFileOperations();

    @Test
    void writesIntoNewFoldersOrTheCurrentOneAndReadsBackByPathNameAndUrl(@TempDir Path dir) throws Exception {
        byte[] data = {1, 2, 3};
        // Neither a/b nor e exists yet, so both writes must create their folders.
        assertTrue(files.write(dir.resolve("a/b/c.bin").toString(), data));
        assertTrue(files.write("d.bin", dir.resolve("e").toString(), data));

        assertArrayEquals(data, files.read(dir.resolve("a/b/c.bin").toString()));
        assertArrayEquals(data, files.read("d.bin", dir.resolve("e").toString()));
        assertArrayEquals(data, files.read(dir.resolve("a/b/c.bin").toUri().toURL()));

        // A name with no parent folder is written in the working directory, outside the temp
        // folder, so it is deleted by hand.
        Path bare = Paths.get("bare-name.bin");
        try {
            assertTrue(files.write(bare.toString(), data));
            assertArrayEquals(data, Files.readAllBytes(bare));
        } finally {
            Files.deleteIfExists(bare);
        }
    }

    @Test
    void refusesNullContentAndMissingFiles(@TempDir Path dir) throws Exception {
        // Null content throws, and since x.bin is then never written, both reads throw too.
        assertThrows(FileTransmitterException.class, () -> files.write(dir.resolve("x.bin").toString(), null));
        assertThrows(FileTransmitterException.class, () -> files.read(dir.resolve("x.bin").toString()));
        assertThrows(FileTransmitterException.class, () -> files.read(dir.resolve("x.bin").toUri().toURL()));
    }
}
