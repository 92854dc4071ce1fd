/*
 * Pins the behaviour of the shared utilities across four tests. One covers Base64, MD5 and AES;
 * one covers the collection helpers, IndexHashMap, SortedList and Parameter; one covers byte
 * packing, statistics, key joining and SLIP framing; and one covers property loading, the RMI
 * hostname property and the RMI socket factory. Each test builds its own data, but the loaded
 * properties and system settings are process-wide.
 */
package com.valritia.standard.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valritia.standard.common.nio.codec.SerialLineIPProtocol;
import com.valritia.standard.common.remote.RMIConfigurableSocketFactory;
import com.valritia.standard.common.util.collection.CollectionUtils;
import com.valritia.standard.common.util.collection.Comparator;
import com.valritia.standard.common.util.collection.IndexHashMap;
import com.valritia.standard.common.util.collection.Parameter;
import com.valritia.standard.common.util.collection.SortedList;
import com.valritia.standard.common.util.encrypt.EncryptUtils;
import com.valritia.standard.common.util.string.CharsetUtils;
import com.valritia.standard.common.util.string.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class UtilsTest {

	/** Job: Base64, MD5 and AES round trips. */
	@Test
	public void encodingHashingAndAes() throws Exception {
		String nl = System.lineSeparator();
		// BASE64Encode ends its output with the platform line separator, while BASE64Decode
		// accepts a plain \n ending.
		assertEquals("5L2g5aW9LCB3b3JsZA==" + nl, StringUtils.BASE64Encode("你好, world"));
		assertEquals("你好, world", StringUtils.BASE64Decode("5L2g5aW9LCB3b3JsZA==\n"));
		char[] c = new char[100];
		Arrays.fill(c, 'x');
		String longText = new String(c);
		String encoded = StringUtils.BASE64Encode(longText);
		// 100 bytes encode to 136 characters, so the encoder wraps them and the first line break
		// falls after 76 characters.
		assertEquals(76, encoded.indexOf(nl));
		assertEquals(longText, StringUtils.BASE64Decode(encoded));
		// Empty input gives empty output, with no trailing separator.
		assertEquals("", StringUtils.BASE64Encode(""));
		assertEquals("900150983cd24fb0d6963f7d28e17f72", StringUtils.MD5("abc"));
		assertArrayEquals(new int[] { 1, 20, 3 }, StringUtils.toIntegerArray("1,20,3", ","));
		assertEquals("a b&c", CharsetUtils.decodeUTF8(CharsetUtils.encodeUTF8("a b&c")));

		// The 16-character key gives AES-128, and the result is Base64 text, since
		// java.util.Base64 decodes it into the bytes that the byte-array decryptAES overload
		// takes.
		String secret = EncryptUtils.encryptAES("家长 app 123", "0123456789abcdef");
		assertEquals("家长 app 123", EncryptUtils.decryptAES(secret, "0123456789abcdef"));
		assertEquals("家长 app 123", EncryptUtils.decryptAES(java.util.Base64.getDecoder().decode(secret), "0123456789abcdef"));
	}

	/** Job: collections. */
	@Test
	public void collections() {
		// inList uses isSame; compare gives the ordering for the same case-insensitive rule.
		Comparator ignoreCase = new Comparator() {
			public boolean isSame(Object a, Object b) {
				return ((String) a).equalsIgnoreCase((String) b);
			}

			public int compare(Object a, Object b) {
				return ((String) a).compareToIgnoreCase((String) b);
			}
		};
		List<String> list = Arrays.asList("a", "B", "c", "d", "e");
		assertTrue(CollectionUtils.inList(list, "b", ignoreCase));
		assertFalse(CollectionUtils.inList(list, "z", ignoreCase));
		assertTrue(CollectionUtils.isContains(new int[] { 1, 2 }, 2));
		assertTrue(CollectionUtils.isContainsAny(new int[] { 1, 2 }, new int[] { 5, 2 }));
		// Pages count from 1: with five items and a page size of 2, page 2 holds items three and
		// four, page 3 holds only the fifth, and page 4 is empty.
		assertEquals(Arrays.asList("c", "d"), CollectionUtils.toPageList(list, 2, 2));
		assertEquals(Arrays.asList("e"), CollectionUtils.toPageList(list, 3, 2));
		assertEquals(Arrays.asList(), CollectionUtils.toPageList(list, 4, 2));

		IndexHashMap map = new IndexHashMap();
		map.put("x", 1);
		map.put("y", 2);
		map.put("z", 3);
		// Order is x, y, z, so index 1 is y.
		assertEquals(2, map.get(1));
		// moveToTear sends x to the end, giving y, z, x; removeFirst then takes y (2), remove(0)
		// takes z (3), and only x is left.
		map.moveToTear("x");
		assertEquals(1, map.get(2));
		assertEquals(2, map.removeFirst());
		assertEquals(3, map.remove(0));
		assertEquals(1, map.size());
		map.put("x", 5); // a repeated key keeps its one position
		// The order is now x, w, so index 1 is w.
		map.put("w", 6);
		assertEquals(6, map.get(1));
		Map<String, Integer> more = new LinkedHashMap<>();
		more.put("x", 7);
		more.put("v", 8);
		// Here x again keeps its slot, and v is appended at index 2.
		map.putAll(more);
		assertEquals(8, map.get(2));

		// Both addAll and add leave the list in ascending order.
		SortedList sorted = new SortedList();
		sorted.addAll(Arrays.asList(5, 1, 4, 2));
		sorted.add(3);
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), sorted);
		assertTrue(sorted.containsElement(4));

		Parameter p = new Parameter("p");
		p.addValue("k1", "v1");
		p.addValue("k2", "42");
		assertEquals("v1", p.getValue(0));
		assertEquals(42, p.getIntValue(1));
		assertEquals(42, p.getIntValue("k2"));
		assertEquals(2, p.getSize());
		// Re-adding k1 takes no new index, so k3 lands at index 2.
		p.addValue("k1", "v9");
		p.addValue("k3", "7");
		assertEquals(7, p.getIntValue(2));
	}

	/** Job: bytes, math, keys and SLIP framing. */
	@Test
	public void bytesMathKeysAndSlip() {
		byte[] b = new byte[4];
		// int2Bytes writes low byte first: 258 is 0x0102, giving 2, then 1, then two zeros.
		ByteUtils.int2Bytes(258, b);
		assertArrayEquals(new byte[] { 2, 1, 0, 0 }, b);
		assertEquals(258, ByteUtils.byte2Int(b));
		// A negative value round-trips through all four bytes, sign included.
		ByteUtils.int2Bytes(-123456, b);
		assertEquals(-123456, ByteUtils.byte2Int(b));
		byte[] s = new byte[2];
		ByteUtils.short2Bytes((short) 513, s);
		assertEquals(513, ByteUtils.byte2Int(s, 0, 2));

		List<Double> data = Arrays.asList(1.0, 3.0);
		assertEquals(2.0, MathUtils.calculateMean(data), 1e-9);
		// With mean 2, the deviations are -1 and +1, and dividing their squares by the count gives
		// a deviation of 1.
		assertEquals(1.0, MathUtils.calculateStdDev(data, 2.0), 1e-9);
		// Index 2 of the result holds the standard scores: (1-2)/1 and (3-2)/1.
		assertEquals(Arrays.asList(-1.0, 1.0), MathUtils.calculateStandardScore(data)[2]);
		assertEquals(3, MathUtils.log2n(8));
		assertEquals(3.0, MathUtils.log2n(8.0), 1e-9);
		assertEquals(-4, MathUtils.min(new int[] { 3, -4, 7 }));
		assertEquals(1024, MathUtils.pow(2, 10));

		String key = MiscUtils.generateKey(new Object[] { "dev", 12, "pt" });
		// generateKey joins the parts with '&', and splitKey returns them as strings.
		assertEquals("dev&12&pt", key);
		assertArrayEquals(new String[] { "dev", "12", "pt" }, MiscUtils.splitKey(key));

		// a SLIP frame: the same flag byte opens and closes the packet
		byte[] stream = { 9, SerialLineIPProtocol.PKG_BEGIN, 1, 2, 3, SerialLineIPProtocol.PKG_END, 9 };
		// begin takes the first flag byte, and end the last flag after it, so bytes 1, 2, 3 are
		// the payload and the 9s outside are ignored.
		int begin = -1, end = -1;
		for (int i = 0; i < stream.length; i++) {
			if (stream[i] == SerialLineIPProtocol.PKG_BEGIN && begin < 0) begin = i;
			else if (stream[i] == SerialLineIPProtocol.PKG_END && begin >= 0) end = i;
		}
		assertArrayEquals(new byte[] { 1, 2, 3 }, Arrays.copyOfRange(stream, begin + 1, end));
		assertEquals((byte) 0xC0, SerialLineIPProtocol.PKG_BEGIN);
	}

	/** Job: properties, system settings and the RMI socket factory. */
	@Test
	public void propertiesAndRmi() throws Exception {
		File dir = Files.createTempDirectory("props").toFile();
		FileWriter w = new FileWriter(new File(dir, "std-test.properties"));
		w.write("name=garden\nport=8080\n");
		w.close();
		ClassLoader old = Thread.currentThread().getContextClassLoader();
		// load finds the file through the context class loader, so a loader over the temp
		// directory makes it visible; the finally block restores the old loader.
		Thread.currentThread().setContextClassLoader(new URLClassLoader(new URL[] { dir.toURI().toURL() }, old));
		try {
			PropertyManager.getManager().load("std-test.properties");
		} finally {
			Thread.currentThread().setContextClassLoader(old);
		}
		assertEquals("garden", PropertyManager.getManager().getValue("name"));
		assertEquals(8080, PropertyManager.getManager().getIntValue("port"));
		// A missing key reads as an empty string, not null.
		assertEquals("", PropertyManager.getManager().getValue("missing"));

		new SystemPropertySetter().setHostname("127.0.0.1");
		assertEquals("127.0.0.1", System.getProperty("java.rmi.server.hostname"));

		RMIConfigurableSocketFactory factory = new RMIConfigurableSocketFactory();
		factory.setBindAddress("127.0.0.1");
		// Port 0 lets the system choose a free port on the bind address.
		ServerSocket server = factory.createServerSocket(0);
		Socket client = factory.createSocket("127.0.0.1", server.getLocalPort());
		Socket accepted = server.accept();
		assertTrue(client.isConnected() && accepted.isConnected());
		accepted.close();
		client.close();
		server.close();
		// Asking for the freed port gets exactly that port back.
		ServerSocket asked = factory.createServerSocket(server.getLocalPort());
		assertEquals(server.getLocalPort(), asked.getLocalPort());
		asked.close();
	}
}
