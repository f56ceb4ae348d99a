/*
 * Holds one activation's identifiers and artifacts and locates its extracted JCA and WSDL files
 * under the directory the file store assigns to it. getArtifactsPath asks FileAgentStore for that
 * directory, lists its top-level .wsdl and .jca files once, caches the list, and picks a file from
 * it. Static helpers do the same lookups for any directory, either flat or recursive.
 */
package oracle.cloud.cpi.agent.store;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Represents a Activation object in the filesystem
 *
 */
public class FileActivationObject implements ActivationObject {
    enum ArtifactType
    {
        JCA,WSDL,ZIP;
    }
    private static final long serialVersionUID = -7286313274333207599L;

    private String activationId = null;
    private String agentGroupId = null;
    private String endpointId = null;
    private Direction direction = null;
    private Artifacts artifacts = null;

    /**
     * Cached listing of the activation directory's top-level .wsdl and .jca files, filled lazily
     * by getArtifactsPath.
     */
    private List<Path> jcaAndWSDLPaths = null;
    /**
     * Last JCA path found by getArtifactsPath.
     */
    private Path jcaArtifactPath = null;

    public FileActivationObject(String activationId, String agentGroupId, String endpointId, Direction direction, Artifacts artifacts) {
        this.activationId = activationId;
        this.agentGroupId = agentGroupId;
        this.endpointId = endpointId;
        this.direction = direction;
        this.artifacts = artifacts;
    }

    /**
     * {@inheritDoc}
     */
    public String getActivationId() {
        return activationId;
    }

    /**
     * {@inheritDoc}
     */
    public String getAgentGroupId() {
        return agentGroupId;
    }

    /**
     * {@inheritDoc}
     */
    public String getEndpointId() {
        return endpointId;
    }

    /**
     * {@inheritDoc}
     */
    public Direction getDirection() {
        return direction;
    }

    /**
     * {@inheritDoc}
     */
    public Artifacts getArtifacts() {
        return artifacts;
    }

    //  Non-interface methods
    public Path getArtifactsPath(ArtifactType type) {
        Path artifactsRootPath = FileAgentStore.getArtifactsLocation(this);
        if (Files.exists(artifactsRootPath) && Files.isDirectory(artifactsRootPath)) {
            getArtifacts();
        }
        // The listing is redone whenever the cache is null or empty, so a directory with no
        // matching files is rescanned on every call, while a filled cache is never refreshed and
        // files added later are not seen.
        if (jcaAndWSDLPaths == null || jcaAndWSDLPaths.isEmpty()) {
            //
            //  Populate the cached list of all JCA and WSDL paths.
            //
            jcaAndWSDLPaths = listAllArtifacts(artifactsRootPath);
        }
        //
        switch (type) {
            case JCA:
                // Takes the first .jca entry in directory-stream order, which the file system does
                // not fix, so with several .jca files the choice may vary.
                jcaArtifactPath = findJCAFile();
                return jcaArtifactPath;
            case WSDL:
                for (Path p : jcaAndWSDLPaths) {
                    if (p.toString().endsWith(".wsdl")) {
                        return p;
                    }
                }
                break;
            case ZIP:
                System.out.println("return ZIP file path");
        }
        return null;
    }

    private Path findJCAFile() {
        for (Path p : jcaAndWSDLPaths) {
            if (p.toString().endsWith(".jca")) {
                return p;
            }
        }
        return null;
    }

    /*
    *   Static utility routines
    * */

    public static Path findJCAFile(Path root) {
        // Lists the directory afresh on every call instead of using any cache.
        List<Path> list = listAllArtifacts(root);
        for (Path p : list) {
            if (p.toString().endsWith(".jca")) {
                return p;
            }
        }
        return null;
    }

    public static Path findJCAFile(List<Path> paths) {
        for (Path p : paths) {
            if (p.toString().endsWith(".jca")) {
                return p;
            }
        }
        return null;
    }

    /**
     * Only direct children of root matching the glob *.{wsdl,jca} are returned; subdirectories are
     * not entered. A missing or unreadable root comes out as a RuntimeException wrapping the
     * IOException.
     */
    public static List<Path> listAllArtifacts(Path root) {

        List<Path> allfiles = new ArrayList<>();
        try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(root, "*.{wsdl,jca}")) {
            for (Path path : directoryStream) {
                allfiles.add(path);
            }

        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
        return allfiles;
    }

    public static List<Path> listAllJcaArtifacts(Path root) {
        List<Path> allfiles = null;
        try {
            // Files.walk descends through every level below root and includes root itself, keeping
            // any path whose file name ends in .jca.
            try (Stream<Path> walk = Files.walk(root)) {
                allfiles = walk.filter(p -> p.getFileName().toString().endsWith(".jca"))
                                .collect(Collectors.toList());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return allfiles;
    }

    @Override
    public boolean equals(Object other) {
        // Objects are equal when their activation ids match, which ActivationRegistry.remove
        // depends on through removeAll; one without an id equals only itself.
        return this == other || other instanceof FileActivationObject && activationId != null
                && activationId.equals(((FileActivationObject)other).activationId);
    }

    @Override
    public String toString() {
        // Artifacts are left out, so logging an activation never calls getArtifacts or prints its
        // bytes.
        return "FileActivationObject{" +
                "activationId='" + activationId + '\'' +
                ", agentGroupId='" + agentGroupId + '\'' +
                ", endpointId='" + endpointId + '\'' +
                ", direction=" + direction +
                '}';
    }
}
