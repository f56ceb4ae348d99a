/*
 * Reads whole files into byte arrays, either from the file system or from any URL, and writes byte
 * arrays to paths, creating missing parent directories first. The path-based reads and writes
 * first join their arguments into a Path. They then share one helper each, readFile or writeFile,
 * which rethrows any IOException wrapped in a FileTransmitterException.
 */
package oracle.cloud.cpi.filetransmitter.core;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import oracle.cloud.adapter.common.api.util.CommonUtils;

/**
 * Reads and writes file content from the file system or a URL
 *
 */
public class FileOperationsImpl implements FileOperations {

    private byte[] content;

    /**
     * Constructor of the class
     */
    FileOperationsImpl() {

    }

    @Override
    public byte[] read(String name, String location) throws FileTransmitterException {
        // The location is the directory and the name is joined under it; for example location
        // "/in" and name "a.txt" give /in/a.txt.
        Path path = Paths.get(location, name);
        return readFile(path);
    }

    /**
     * Loads the whole file into memory in one call; any IOException, such as a missing file, is
     * rethrown wrapped.
     */
    private byte[] readFile(Path path) throws FileTransmitterException {
        try {
            return Files.readAllBytes(path);
        } catch (IOException e) {
            throw new FileTransmitterException(e);
        }
    }

    @Override
    public byte[] read(String location) throws FileTransmitterException {
        // Here the single argument is the full path, not just a name.
        Path path = Paths.get(location);
        return readFile(path);
    }

    @Override
    public byte[] read(URL location) throws FileTransmitterException {
        BufferedInputStream bis = null;
        try {
            URLConnection uc = location.openConnection();

            // The connection's stream is copied into a growing in-memory buffer in chunks of up to
            // 65535 bytes until read returns -1 at end of stream; a 150000-byte body takes at
            // least three reads.
            bis = new BufferedInputStream(uc.getInputStream());
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[65535];
            int nRead;
            while ((nRead = bis.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            return buffer.toByteArray();

        } catch (IOException ex) {
            throw new FileTransmitterException(ex);
        } finally {
            // The stream is closed whether the copy succeeded or failed, and a failure while
            // closing is dropped so it does not replace the result or the original exception.
            if (bis != null) {
                try {
                    bis.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    @Override
    public boolean write(String filename, String location, byte[] content) throws FileTransmitterException {
        // Location and file name are joined the same way as in the two-argument read.
        Path path = Paths.get(location, filename);
        return writeFile(path, content);
    }

    private boolean writeFile(Path path, byte[] fileContent) throws FileTransmitterException {
        try {
            String fn = path.toString();
            // The parent directory is taken from the text before the last separator. A path with
            // no separator gives an empty directory, the current one.
            String dir = fn.substring(0, Math.max(fn.lastIndexOf(File.separator), 0));
            Path dirPath = Paths.get(CommonUtils.getValidString(dir));
            // Missing parent directories are created first, because Files.write does not create
            // them and would fail with an IOException.
            if (!Files.exists(dirPath)) {
                Files.createDirectories(dirPath);
            }
            // With no open options, Files.write creates the file or truncates and overwrites an
            // existing one.
            Files.write(path, fileContent);
            return true;
        } catch (IOException ex) {
            throw new FileTransmitterException(ex);
        }
    }

    @Override
    public boolean write(String location, byte[] content) throws FileTransmitterException {
        // Null content is rejected before any path work, so no directory is created for it.
        if (content == null) {
            throw new FileTransmitterException("Missing artifacts. Unable to create file.");
        }
        // The single argument is the whole target path, so writeFile derives the directory from
        // it.
        Path path = Paths.get(CommonUtils.getValidString(location));
        return writeFile(path, content);
    }
}
