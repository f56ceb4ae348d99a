/*
 * Builds Artifacts instances as JDK dynamic proxies around ZipArtifacts, so every call goes
 * through one handler that forwards it to the wrapped object.
 */
package oracle.cloud.cpi.agent.store;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Factory class to produce Artifacts.
 *
 */
public class ArtifactsFactory {

    public static Artifacts createZipArtifacts(String id, byte[] content) {
        InvocationHandler handler = new ArtifactsHandler(new ZipArtifacts(id, content));
        // The proxy implements only Artifacts, so it cannot be cast to ZipArtifacts and
        // setArtifacts is not reachable through it.
        return (Artifacts) Proxy.newProxyInstance(Artifacts.class.getClassLoader(), new Class[]{Artifacts.class}, handler);
    }

    private static class ArtifactsHandler implements InvocationHandler {

        private final Artifacts original;

        public ArtifactsHandler(Artifacts original) {
            this.original = original;
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
            if (method.getName().equals("getArtifacts")) {
                Object obj = method.invoke(original);
                if (obj == null) {
                    System.out.println("TODO: Make a REST call to OIC to get artifacts");
                    System.out.println("TODO: Unzip");
                }
                return obj;
            }
            // equals, hashCode and toString on the proxy also arrive here and go to the wrapped
            // object.
            return method.invoke(original, args);
        }
    }

}
