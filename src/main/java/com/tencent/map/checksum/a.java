/*
 * Checks a key string src against sig through one lazily created shared instance. The first two
 * checks go to i, the next stage goes to a$1, and the last recomputes a table checksum over the
 * first 27 characters of src. All of these must pass for the method to return true.
 */
package com.tencent.map.checksum;

public final class a
{
    private static a a_3;

    private a()
    {
    }

    public static synchronized a a()
    {
        // Creation is guarded by the synchronized accessor, so concurrent first calls still get
        // the same single instance.
        if (a_3 == null)
        {
            a_3 = new a();
        }
        return a_3;
    }

	public final boolean a(String sig, String src)
    {
			if (!i.a(sig)) {
				return false;
			}

			if (!i.b(src)) {
				return false;
			}

			if (!(new a$1(this).a(sig, src))) {
				return false;
			}

			// checksum over the first 27 characters of src, stored in characters 27 and 28
			int[] table = i.b;
			int sum = 0;
			for (int index = 0; index < 27; index++) {
				// Same table step as in a$1: the next sum is the table entry xored with the
				// previous sum shifted right 8 and kept to 8 bits.
				int entry = table[(sum ^ i.a(src.charAt(index))) & 255];
				sum = sum >> 8 & 255;
				sum ^= entry;
			}

			// Only 10 bits of sum are checked: for example, a sum of 100 gives index 100 & 31 = 4
			// for character 27 and 100 >> 5 = 3 for character 28.
			if (src.charAt(27) != i.a.charAt(sum & 31)
					|| src.charAt(28) != i.a.charAt(sum >> 5 & 31)) {
				return false;
			} else {
				return true;
			}

    }
}
