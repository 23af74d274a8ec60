/*
 * Pins down MRGSMap lookups on JSON parsed by MRGSJson, and the MRGS.encode/decode pair for byte
 * arrays.
 */
package games.my.mrgs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import games.my.mrgs.utils.MRGSJson;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Test;

public class CoreRulesTest {

    @Test
    public void mapDefaultsAndPaths() {
        final MRGSMap map = MRGSJson.mapWithString("{\"a\":{\"b\":{\"c\":5}},\"n\":null,\"list\":[{\"x\":1}]}");
        assertEquals(5, map.getFromPath("a", "b", "c"));
        assertNull(map.getFromPath("a", "missing", "c"));
        // A path that runs past a leaf value gives null, just as a missing key does.
        assertNull(map.getFromPath("a", "b", "c", "deeper"));
        // A JSON null counts as absent, so the default is returned.
        assertEquals(-1, map.get("n", -1));
        assertEquals(-1, map.get("absent", -1));
        assertEquals(1, ((MRGSMap) ((MRGSList) map.get("list")).get(0)).get("x"));
    }

    @Test
    public void jsonThatIsNoObjectGivesNull() {
        assertNull(MRGSJson.mapWithString("not json"));
        assertNull(MRGSJson.mapWithString("[1,2]"));
        assertNull(MRGSJson.mapWithString(null));
    }

    @Test
    public void encodeAndDecodeRoundTrip() {
        final byte[] key = "key".getBytes(StandardCharsets.UTF_8);
        final byte[] data = "a push token".getBytes(StandardCharsets.UTF_8);
        final byte[] encoded = MRGS.encode(data, key);
        // Encoding keeps the length: the 12 input bytes give 12 output bytes, and those bytes
        // differ from the input.
        assertEquals(data.length, encoded.length);
        assertFalse(Arrays.equals(data, encoded));
        assertArrayEquals(data, MRGS.decode(encoded, key));
        // An empty key and null data both make decode return null rather than throw.
        assertNull(MRGS.decode(encoded, new byte[0]));
        assertNull(MRGS.decode(null, key));
    }
}
