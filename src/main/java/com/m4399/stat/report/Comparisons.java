/*
 * Gives a total ordering over lists, sets, maps, byte arrays and Comparable values. Every
 * collection is ordered first by size and then by contents. Element comparisons go back through
 * the shared ObjectComparator, so nested collections recurse to any depth. Sets and maps are first
 * copied into trees sorted by that same comparator, which makes the result independent of their
 * iteration order. Helpers also copy a ByteBuffer and render bytes as upper-case hex.
 */
package com.m4399.stat.report;

import java.nio.ByteBuffer;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public final class Comparisons {
	private static final Comparator comparator = new ObjectComparator();

	public static int compareBytes(byte a, byte b) {
		return a < b ? -1 : b < a ? 1 : 0;
	}

	public static int compareInts(int a, int b) {
		return a < b ? -1 : b < a ? 1 : 0;
	}

	/**
	 * Size decides first, so [1, 2] sorts before [0, 0, 0]; equal sizes fall back to the first
	 * differing element.
	 */
	public static int compareLists(List a, List b) {
		int ret = Comparisons.compareInts(a.size(), b.size());
		if (ret != 0) {
			return ret;
		} else {
			for (int i = 0; i < a.size(); i++) {
				ret = comparator.compare(a.get(i), b.get(i));
				if (ret != 0) {
					return ret;
				}
			}
		}
		return 0;
	}

	public static int compareMaps(Map a, Map b) {
		int ret = Comparisons.compareInts(a.size(), b.size());
		if (ret != 0) {
			return ret;
		} else {
			// Sorting both maps by key lines up their entries, so maps holding the same entries
			// compare equal whatever their original order.
			TreeMap sortedA = new TreeMap(comparator);
			sortedA.putAll(a);
			Iterator iteratorA = sortedA.entrySet().iterator();
			TreeMap sortedB = new TreeMap(comparator);
			sortedB.putAll(b);
			Iterator iteratorB = sortedB.entrySet().iterator();

			Map.Entry entryA;
			Map.Entry entryB;
			do {
				if (!iteratorA.hasNext() || !iteratorB.hasNext()) {
					return 0;
				}

				entryA = (Map.Entry) iteratorA.next();
				entryB = (Map.Entry) iteratorB.next();
				ret = comparator.compare(entryA.getKey(), entryB.getKey());
				if (ret != 0) {
					return ret;
				}
				ret = comparator.compare(entryA.getValue(), entryB.getValue());
			} while (ret == 0);

		}
		return ret;
	}

	public static int compareSets(Set a, Set b) {
		int ret = Comparisons.compareInts(a.size(), b.size());
		if (ret != 0) {
			return ret;
		} else {
			TreeSet sortedA = new TreeSet(comparator);
			sortedA.addAll(a);
			TreeSet sortedB = new TreeSet(comparator);
			sortedB.addAll(b);
			Iterator iteratorA = sortedA.iterator();
			Iterator iteratorB = sortedB.iterator();

			Object objA;
			do {
				if (!iteratorA.hasNext() || !iteratorB.hasNext()) {
					return 0;
				}

				objA = iteratorA.next();
				ret = comparator.compare(objA, iteratorB.next());
			} while (ret == 0);

		}
		return ret;
	}

	/**
	 * Bytes compare signed, so 0x80 (-128) sorts before 0x01.
	 */
	public static int compareByteArrays(byte[] a, byte[] b) {
		int ret = Comparisons.compareInts(a.length, b.length);
		if (ret != 0) {
			return ret;
		} else {
			for (int i = 0; i < a.length; i++) {
				ret = Comparisons.compareBytes(a[i], b[i]);
				if (ret != 0) {
					return ret;
				}
			}
		}
		return 0;
	}

	/**
	 * OR-ing 256 forces three hex digits, which are then cut to two: 5 gives "105" and then "05",
	 * while -1 gives "1FF" and then "FF".
	 */
	public static String toHex(byte b) {
		return Integer.toHexString((b | 256) & 511).toUpperCase().substring(1);
	}

	/**
	 * The copy starts at position 0, and the source's position is not moved.
	 */
	public static ByteBuffer copyBuffer(ByteBuffer toCopy) {
		if (toCopy == null) {
			return null;
		} else {
			ByteBuffer result = ByteBuffer.wrap(new byte[toCopy.remaining()]);
			if (toCopy.hasArray()) {
				System.arraycopy(toCopy.array(),
						toCopy.arrayOffset() + toCopy.position(), result.array(),
						0, toCopy.remaining());
			} else {
				toCopy.slice().get(result.array());
			}

			return result;
		}
	}

	/**
	 * Needs an array-backed buffer. Writes at most 128 of the remaining bytes, space-separated,
	 * and adds "..." when cut, so 200 bytes give 128 hex pairs followed by "...".
	 */
	public static void appendHex(ByteBuffer buf, StringBuilder b) {
		byte[] array = buf.array();
		int start = buf.arrayOffset() + buf.position();
		int end = start + buf.limit() - buf.position();
		if (end - start > 128) {
			end = start + 128;
		}
		for (int i = start; i < end; ++i) {
			if (i > start) {
				b.append(" ");
			}
			b.append(Comparisons.toHex(array[i]));
		}
		if (end != start + buf.limit() - buf.position()) {
			b.append("...");
		}
	}

	private static class ObjectComparator implements Comparator {
		private ObjectComparator() {
		}

		@SuppressWarnings({ "unchecked", "rawtypes" })
		public int compare(Object a, Object b) {
			// Null sorts first and two nulls are equal; the type of a picks the branch, and b is
			// cast to match it.
			if ((a != null) || (b != null)) {
				if (a == null)
					return -1;
				if (b == null) {
					return 1;
				}
				if ((a instanceof List)) {
					return Comparisons.compareLists((List) a, (List) b);
				}
				if ((a instanceof Set)) {
					return Comparisons.compareSets((Set) a, (Set) b);
				}
				if ((a instanceof Map)) {
					return Comparisons.compareMaps((Map) a, (Map) b);
				}
				if ((a instanceof byte[])) {
					return Comparisons.compareByteArrays((byte[]) a,
							(byte[]) b);
				}
				return ((Comparable) a).compareTo(b);
			}
			return 0;
		}
	}
}
