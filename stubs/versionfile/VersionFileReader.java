// Stand-in for the web engine SDK's reader of an installed engine's "version" file (named
// versionfile.VersionFileReader in its code): "key=value" lines; the abi line names the engine's ABI.
package versionfile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class VersionFileReader {
    public final Map<String, String> entries = new HashMap<>();
    public String abi;

    public void read(String path) throws IOException {
        try (BufferedReader reader = new BufferedReader(new FileReader(path))) {
            String line;
            while ((line = reader.readLine()) != null) {
                int eq = line.indexOf('=');
                if (eq > 0) {
                    entries.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        }
        abi = entries.get("abi");
    }
}
