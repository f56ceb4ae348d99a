/*
 * Helpers for the file store: unpacking an artifact zip into an activation directory, rewriting
 * the extracted JCA descriptor so its WSDL and database file references point at local files,
 * deleting directory trees, and building the keys and names used to locate activations.
 * localizeJCAArtifacts expects addActivation to have already extracted the artifacts into the
 * directory FileAgentStore.getArtifactsLocation returns, and it rewrites the descriptor in place.
 */
package oracle.cloud.cpi.agent.store;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URI;
import java.nio.file.DirectoryNotEmptyException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import oracle.integration.platform.blocks.adapter.fw.metadata.ActivationSpecType;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigDocument;
import oracle.integration.platform.blocks.adapter.fw.metadata.AdapterConfigType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointActivationType;
import oracle.integration.platform.blocks.adapter.fw.metadata.EndpointInteractionType;
import oracle.integration.platform.blocks.adapter.fw.metadata.InteractionSpecType;
import oracle.integration.platform.blocks.adapter.fw.metadata.PropertyType;

import org.apache.xmlbeans.XmlOptions;

/**
 * Provides utility methods for Agent activation store
 *
 */

public final class StoreUtils {
    private static final Logger LOGGER = Logger.getLogger(StoreUtils.class.getName());

    public static void extractZipBundle(String zipLocation, String artifactHome) throws Exception {

        Map<String, String> attributes = new HashMap<String, String>();
        // "create"="true" lets the zip file system provider create an empty archive when none
        // exists at the location instead of failing.
        attributes.put("create", "true");

        URI zipLocationUri = new File(zipLocation).toPath().toUri();
        String zipLocationUriStr = zipLocationUri.toString();
        // Prefixing the file URI with jar: selects the zip file system provider, so archive
        // entries can be read through ordinary Path operations.
        URI zipFile = URI.create("jar:" + zipLocationUriStr);
        // try-with-resources closes the zip file system before the finally block deletes the
        // archive, and that deletion runs even when extraction fails.
        try (FileSystem zipFileSys = FileSystems.newFileSystem(zipFile, attributes)) {
            Path path = Paths.get(artifactHome);
            if (!Files.isDirectory(path)) {
                Files.createDirectories(path);
            }
            // Only entries directly under the archive root are copied; Files.copy on a directory
            // entry creates an empty directory, so nested contents are not extracted.
            // REPLACE_EXISTING overwrites files of the same name.
            try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(zipFileSys.getPath("/"))) {
                for (Path file : directoryStream) {
                    Files.copy(file, Paths.get(path.toString(), file.getFileName().toString()), StandardCopyOption.REPLACE_EXISTING);
                }
            }
        } finally {
            //  Remove the zip file once its entries are extracted.
            Files.deleteIfExists(Paths.get(zipLocationUri));
        }
    }

    /**
     * Localizes the JCA artifacts by updating the wsdl location and target wsdl location
     * , update db files if any
     * Since there will be only one jca file per zip
     *
     * @param activationObject
     */

    public static void localizeJCAArtifacts(ActivationObject activationObject) throws Exception {


        String location;
        Path jcaURIPath;

        Path artifactsLocation = FileAgentStore.getArtifactsLocation(activationObject);

        // Fails at once when the directory is missing, not a directory, or empty; later errors
        // inside the try block are logged and thrown.
        if (!Files.exists(artifactsLocation) || !Files.isDirectory(artifactsLocation) || isDirEmpty(artifactsLocation)) {
            throw new Exception("Artifacts not found in the agent local file store - path " + artifactsLocation);
        }

        String artifactLocation = artifactsLocation.toAbsolutePath().normalize().toString();
        File directory = new File(artifactsLocation.toAbsolutePath().normalize().toString());
        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Matches any name ending in jca, with or without a dot before it.
                return name.endsWith("jca");
            }
        };
        String jcaName = null;
        boolean inbound = false;
        if (activationObject.getDirection() == ActivationObject.Direction.INBOUND) {
            // A JCA name is taken only when exactly one matching file exists, and inbound is set
            // only in that inbound case, later choosing activation-spec over interaction-spec
            // properties.
            if (directory.list(filter).length == 1) {
                String[] files = directory.list(filter);
                jcaName = files[0];
                inbound = true;
            }
        } else if (activationObject.getDirection() == ActivationObject.Direction.OUTBOUND) {
            if (directory.list(filter).length == 1) {
                String[] files = directory.list(filter);
                jcaName = files[0];
            }
        }
        if (jcaName == null) {
            throw new Exception("No single JCA descriptor for direction " + activationObject.getDirection() + " in " + artifactsLocation);
        }

        jcaURIPath = artifactsLocation.resolve(jcaName);

        AdapterConfigDocument doc = null;
        try {

            boolean changed = false;
            File file = Paths.get(jcaURIPath.toUri()).toFile();

            // XMLBeans parses the descriptor from its URL into the generated AdapterConfigDocument
            // binding.
            doc = AdapterConfigDocument.Factory.parse(jcaURIPath.toUri().toURL());

            AdapterConfigType adapterConfig = doc.getAdapterConfig();
            // Wsdl location
            String wsdlLoc = adapterConfig.getWsdlLocation();

            // Remote WSDLs (containing ?WSDL in any case) and locations already under the artifact
            // directory are left alone, so running the method twice does not prefix the path
            // again.
            if (!wsdlLoc.toUpperCase().contains("?WSDL") && !wsdlLoc.contains(artifactLocation)) {


                // Keeps only the name after the last slash, e.g. ../wsdl/Foo.wsdl becomes
                // Foo.wsdl, which is then placed in the artifact directory and stored as a file
                // URI.
                if (wsdlLoc.lastIndexOf("/") != -1)
                    wsdlLoc = wsdlLoc.substring(wsdlLoc.lastIndexOf("/") + 1);




                location = artifactLocation + File.separator + wsdlLoc;

                adapterConfig.setWsdlLocation(convertLocationToFileUri(location));
                changed = true;
            }


            // Target wsdl location
            PropertyType[] properties = adapterConfig.getConnectionFactory().getNonManagedConnection().getPropertyArray();
            // Only the first property named targetWSDLURL, compared ignoring case, is examined;
            // unlike the WSDL location its whole value, directories included, is appended to the
            // artifact directory, and values starting with HTTP are skipped as remote.
            for (PropertyType property : properties) {

                if (property.getName().equalsIgnoreCase("targetWSDLURL")) {
                    String targetLoc = property.getValue();
                    if (!targetLoc.toUpperCase().contains("?WSDL") && !targetLoc.toUpperCase().startsWith("HTTP") && !targetLoc.contains(artifactLocation)) {
                        location = artifactLocation + File.separator + targetLoc;
                        property.setValue(convertLocationToFileUri(location));
                        changed = true;
                    }
                    break;
                }
            }
            // Db location
            String adapterName = "";
            if (adapterConfig != null) {
                adapterName = adapterConfig.getAdapter();
            }

            // Database adapters get extra rewriting: the adapter name must equal db ignoring case
            // or contain database with exact case.
            if (adapterName.equalsIgnoreCase("db") || adapterName.contains("database")) {

                PropertyType[] propArray = null;
                if (inbound) {

                    EndpointActivationType[] endpointArray = adapterConfig.getEndpointActivationArray();

                    if (endpointArray != null) {
                        // Only the first endpoint activation, or interaction on the outbound
                        // branch, is examined.
                        ActivationSpecType actSpec = endpointArray[0].getActivationSpec();
                        propArray = actSpec.getPropertyArray();
                    }
                } else {
                    EndpointInteractionType[] endpointArray = adapterConfig.getEndpointInteractionArray();

                    if (endpointArray != null) {
                        InteractionSpecType interactionSpec = endpointArray[0].getInteractionSpec();
                        propArray = interactionSpec.getPropertyArray();
                    }
                }

                for (PropertyType property : propArray) {
                    // Any property value containing .xml, e.g. mappings.xml, becomes the artifact
                    // directory plus separator plus mappings.xml, as a plain path rather than a
                    // URI.
                    if (property.getValue().indexOf(".xml") != -1) {
                        String filePath = property.getValue();

                        property.setValue(artifactLocation + File.separator + filePath);
                        changed = true;

                    }
                }
            }

            // The descriptor is written back only when a value changed, saving the adapter-config
            // element itself with two-space pretty printing and the metadata namespace bound to
            // the jca prefix.
            if (changed) {

                Map<String, String> nsMap = new HashMap<String, String>();
                nsMap.put("http://platform.integration.oracle/blocks/adapter/fw/metadata",
                        "jca");
                XmlOptions options = new XmlOptions();
                options.setSavePrettyPrint();
                options.setUseDefaultNamespace();
                options.setSaveOuter();
                options.setSaveAggressiveNamespaces();
                options.setSaveImplicitNamespaces(nsMap);
                options.setSavePrettyPrintIndent(2);
                options.setSavePrettyPrintOffset(0);


                adapterConfig.save(file, options);
            }


        } catch (Exception e) {
            // Parse, navigation and save errors are logged and passed on, so the caller never
            // takes an unchanged descriptor as localized.
            LOGGER.log(Level.SEVERE, "Error in performing activation.", e);
            throw e;
        }

    }

    public static String convertLocationToFileUri(String str) {

        // Path.toUri makes the result absolute, resolving a relative path against the current
        // working directory.
        Path p = Paths.get(str);
        return p.toUri().toString();
    }

    /**
     * Deletes a file in the path
     *
     * @param dirPath
     * @throws IOException
     */
    public static void deleteFiles(Path dirPath) throws IOException {

        try {
            // Removes a file or an empty directory directly, and does nothing when the path does
            // not exist.
            Files.deleteIfExists(dirPath);
        } catch (DirectoryNotEmptyException e) {
            // A non-empty directory is walked and deleted deepest-first, since reverse ordering
            // puts children before their parents; File.delete signals failure only through its
            // return value, which is ignored, so leftovers raise no error.
            try (Stream<Path> walk = Files.walk(dirPath)) {
                walk.sorted(Comparator.reverseOrder())
                        .map(Path::toFile)
                        .forEach(File::delete);
            }
        }
    }

    public static String getUniqueKey(ActivationObject activationObject) {
        String key = null;

        if (activationObject != null) {
            // Prefers the activation id and falls back to the endpoint id; only null counts as
            // missing, so an empty id is still returned, and a null activation object yields null.
            if (activationObject.getActivationId() != null) {
                key = activationObject.getActivationId();
            } else {
                key = activationObject.getEndpointId();
            }
        }
        return key;
    }

    /**
     * Return a string value by concatenating composite name and endpoint name.
     *
     * @param compositeName
     * @param endpointName
     * @return
     */
    public static String getFullEndpointName(String compositeName, String endpointName) {
        // Produces the composite|endpoint form that FileAgentStore splits on the pipe, e.g. Comp
        // and Ep give Comp|Ep.
        return compositeName.concat("|").concat(endpointName);
    }

    public static boolean isDirEmpty(final Path directory) throws IOException {
        try (DirectoryStream<Path> dirStream = Files.newDirectoryStream(directory)) {
            // Checks only whether a first entry exists, so large directories are not listed in
            // full; try-with-resources closes the stream.
            return !dirStream.iterator().hasNext();
        }
    }

}
