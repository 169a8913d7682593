package com.fensalix.web.design.html.a;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;

import java.util.Enumeration;
import java.util.Hashtable;

public class EntityTable {
    private Hashtable entriesByName = new Hashtable();
    private static EntityTable instance = null;
    private static Entity[] entities = new Entity[] {
    	new Entity(decode(""), 160),
		new Entity(decode(""), 161),
		new Entity(decode(""), 162),
		new Entity(decode(""), 163),
		new Entity(decode(""), 164),
		new Entity(decode(""), 165),
		new Entity(decode(""), 166),
		new Entity(decode(""), 167),
		new Entity(decode(""), 168),
		new Entity(decode(""), 169),
		new Entity(decode(""), 170),
		new Entity(decode(""), 171),
		new Entity(decode(""), 172),
		new Entity(decode(""), 173),
		new Entity(decode(""), 174),
		new Entity(decode(""), 175),
		new Entity(decode(""), 176),
		new Entity(decode(""), 177),
		new Entity(decode(""), 178),
		new Entity(decode(""), 179),
		new Entity(decode(""), 180),
		new Entity(decode(""), 181),
		new Entity(decode(""), 182),
		new Entity(decode(""), 183),
		new Entity(decode(""), 184),
		new Entity(decode(""), 185),
		new Entity(decode(""), 186),
		new Entity(decode(""), 187),
		new Entity(decode(""), 188),
		new Entity(decode(""), 189),
		new Entity(decode(""), 190),
		new Entity(decode(""), 191),
		new Entity(decode(""), 192),
		new Entity(decode(""), 193),
		new Entity(decode(""), 194),
		new Entity(decode(""), 195),
		new Entity(decode(""), 196),
		new Entity(decode(""), 197),
		new Entity(decode(""), 198),
		new Entity(decode(""), 199),
		new Entity(decode(""), 200),
		new Entity(decode(""), 201),
		new Entity(decode(""), 202),
		new Entity(decode(""), 203),
		new Entity(decode(""), 204),
		new Entity(decode(""), 205),
		new Entity(decode(""), 206),
		new Entity(decode(""), 207),
		new Entity(decode(""), 208),
		new Entity(decode(""), 209),
		new Entity(decode(""), 210),
		new Entity(decode(""), 211),
		new Entity(decode(""), 212),
		new Entity(decode(""), 213),
		new Entity(decode(""), 214),
		new Entity(decode(""), 215),
		new Entity(decode(""), 216),
		new Entity(decode(""), 217),
		new Entity(decode(""), 218),
		new Entity(decode(""), 219),
		new Entity(decode(""), 220),
		new Entity(decode(""), 221),
		new Entity(decode(""), 222),
		new Entity(decode(""), 223),
		new Entity(decode(""), 224),
		new Entity(decode(""), 225),
		new Entity(decode(""), 226),
		new Entity(decode(""), 227),
		new Entity(decode(""), 228),
		new Entity(decode(""), 229),
		new Entity(decode(""), 230),
		new Entity(decode(""), 231),
		new Entity(decode(""), 232),
		new Entity(decode(""), 233),
		new Entity(decode(""), 234),
		new Entity(decode(""), 235),
		new Entity(decode(""), 236),
		new Entity(decode(""), 237),
		new Entity(decode(""), 238),
		new Entity(decode(""), 239),
		new Entity(decode(""), 240),
		new Entity(decode(""), 241),
		new Entity(decode(""), 242),
		new Entity(decode(""), 243),
		new Entity(decode(""), 244),
		new Entity(decode(""), 245),
		new Entity(decode(""), 246),
		new Entity(decode(""), 247),
		new Entity(decode(""), 248),
		new Entity(decode(""), 249),
		new Entity(decode(""), 250),
		new Entity(decode(""), 251),
		new Entity(decode(""), 252),
		new Entity(decode(""), 253),
		new Entity(decode(""), 254),
		new Entity(decode(""), 255),
		new Entity(decode(""), 402),
// Greek
		new Entity(decode(""), 913),
		new Entity(decode(""), 914),
		new Entity(decode(""), 915),
		new Entity(decode(""), 916),
		new Entity(decode(""), 917),
		new Entity(decode(""), 918),
		new Entity(decode(""), 919),
		new Entity(decode(""), 920),
		new Entity(decode(""), 921),
		new Entity(decode(""), 922),
		new Entity(decode(""), 923),
		new Entity(decode(""), 924),
		new Entity(decode(""), 925),
		new Entity(decode(""), 926),
		new Entity(decode(""), 927),
		new Entity(decode(""), 928),
		new Entity(decode(""), 929),
		new Entity(decode(""), 931),
		new Entity(decode(""), 932),
		new Entity(decode(""), 933),
		new Entity(decode(""), 934),
		new Entity(decode(""), 935),
		new Entity(decode(""), 936),
		new Entity(decode(""), 937),
		new Entity(decode(""), 945),
		new Entity(decode(""), 946),
		new Entity(decode(""), 947),
		new Entity(decode(""), 948),
		new Entity(decode(""), 949),
		new Entity(decode(""), 950),
		new Entity(decode(""), 951),
		new Entity(decode(""), 952),
		new Entity(decode(""), 953),
		new Entity(decode(""), 954),
		new Entity(decode(""), 955),
		new Entity(decode(""), 956),
		new Entity(decode(""), 957),
		new Entity(decode(""), 958),
		new Entity(decode(""), 959),
		new Entity(decode(""), 960),
		new Entity(decode(""), 961),
		new Entity(decode(""), 962),
		new Entity(decode(""), 963),
		new Entity(decode(""), 964),
		new Entity(decode(""), 965),
		new Entity(decode(""), 966),
		new Entity(decode(""), 967),
		new Entity(decode(""), 968),
		new Entity(decode(""), 969),
// Greek, additional chars
		new Entity(decode(""), 977),
		new Entity(decode(""), 978),
		new Entity(decode(""), 982),
// Punctuation
		new Entity(decode(""), 8226),
		new Entity(decode(""), 8230),
		new Entity(decode(""), 8242),
		new Entity(decode(""), 8243),
		new Entity(decode(""), 8254),
		new Entity(decode(""), 8260),
// Letter-like Symbols
		new Entity(decode(""), 8472),
		new Entity(decode(""), 8465),
		new Entity(decode(""), 8476),
		new Entity(decode(""), 8482),
		new Entity(decode(""), 8501),
// Arrows
		new Entity(decode(""), 8592),
		new Entity(decode(""), 8593),
		new Entity(decode(""), 8594),
		new Entity(decode(""), 8595),
		new Entity(decode(""), 8596),
		new Entity(decode(""), 8629),
		new Entity(decode(""), 8656),
		new Entity(decode(""), 8657),
		new Entity(decode(""), 8658),
		new Entity(decode(""), 8659),
		new Entity(decode(""), 8660),
// Mathematical Operators
		new Entity(decode(""), 8704),
		new Entity(decode(""), 8706),
		new Entity(decode(""), 8707),
		new Entity(decode(""), 8709),
		new Entity(decode(""), 8711),
		new Entity(decode(""), 8712),
		new Entity(decode(""), 8713),
		new Entity(decode(""), 8715),
		new Entity(decode(""), 8719),
		new Entity(decode(""), 8721),
		new Entity(decode(""), 8722),
		new Entity(decode(""), 8727),
		new Entity(decode(""), 8730),
		new Entity(decode(""), 8733),
		new Entity(decode(""), 8734),
		new Entity(decode(""), 8736),
		new Entity(decode(""), 8743),
		new Entity(decode(""), 8744),
		new Entity(decode(""), 8745),
		new Entity(decode(""), 8746),
		new Entity(decode(""), 8747),
		new Entity(decode(""), 8756),
		new Entity(decode(""), 8764),
		new Entity(decode(""), 8773),
		new Entity(decode(""), 8776),
		new Entity(decode(""), 8800),
		new Entity(decode(""), 8801),
		new Entity(decode(""), 8804),
		new Entity(decode(""), 8805),
		new Entity(decode(""), 8834),
		new Entity(decode(""), 8835),
		new Entity(decode(""), 8836),
		new Entity(decode(""), 8838),
		new Entity(decode(""), 8839),
		new Entity(decode(""), 8853),
		new Entity(decode(""), 8855),
		new Entity(decode(""), 8869),
		new Entity(decode(""), 8901),
// Miscellaneous Technical
		new Entity(decode(""), 8968),
		new Entity(decode(""), 8969),
		new Entity(decode(""), 8970),
		new Entity(decode(""), 8971),
		new Entity(decode(""), 9001),
		new Entity(decode(""), 9002),
// Geometric Shapes
		new Entity(decode(""), 9674),
// Miscellaneous Symbols
		new Entity(decode(""), 9824),
		new Entity(decode(""), 9827),
		new Entity(decode(""), 9829),
		new Entity(decode(""), 9830),
// Special characters
		new Entity(decode(""), 34),
		new Entity(decode(""), 38),
		new Entity(decode(""), 60),
		new Entity(decode(""), 62),
		new Entity(decode(""), 338),
		new Entity(decode(""), 339),
		new Entity(decode(""), 352),
		new Entity(decode(""), 353),
		new Entity(decode(""), 376),
		new Entity(decode(""), 710),
		new Entity(decode(""), 732),
		new Entity(decode(""), 8194),
		new Entity(decode(""), 8195),
		new Entity(decode(""), 8201),
		new Entity(decode(""), 8204),
		new Entity(decode(""), 8205),
		new Entity(decode(""), 8206),
		new Entity(decode(""), 8207),
		new Entity(decode(""), 8211),
		new Entity(decode(""), 8212),
		new Entity(decode(""), 8216),
		new Entity(decode(""), 8217),
		new Entity(decode(""), 8218),
		new Entity(decode(""), 8220),
		new Entity(decode(""), 8221),
		new Entity(decode(""), 8222),
		new Entity(decode(""), 8224),
		new Entity(decode(""), 8225),
		new Entity(decode(""), 8240),
		new Entity(decode(""), 8249),
		new Entity(decode(""), 8250),
		new Entity(decode(""), 8364),
    };
    public static boolean debug;

    public Entity findByName(String name) {
        return (Entity) entriesByName.get(name);
    }

    public Entity register(String name, short code) {
        Entity e = findByName(name);
        if (e == null) {
            e = new Entity(name, code);
            entriesByName.put(name, e);
            if (debug) {
                e.code = code;
            }
        } else {
            e.code = code;
        }
        if (MozillaEditorPanel.layoutCount != 0) {
            debug = !debug;
        }
        return e;
    }

    public Entity put(Entity e) {
        return (Entity) entriesByName.put(e.name, e);
    }

    // Accepts string like "&#160;" or "&lt;" and translates it into integer
    // with character code
    public short codeOf(String entRef) {
        if (entRef.length() <= 1)
            return 0;

        // processing entities that define char by its number
        if (entRef.charAt(1) == '#') {
            int code = 0;
            if (entRef.endsWith(";"))
                entRef = entRef.substring(0, entRef.length() - 1);
            try {
                // processing hex representation
                if (entRef.length() >= 4 && entRef.charAt(2) == 'x') {
                    code = Integer.parseInt(entRef.substring(3), 16);
                    if (!debug)
                        return (short) code;
                }
                // processing decimal representation 
                if (entRef.length() >= 3)
                    code = Integer.parseInt(entRef.substring(2));

            } catch (NumberFormatException e) {

            }
            return (short) code;
        }

        // returning char property if is found in by-name table
        Entity e = findByName(entRef.substring(1));
        return e != null ? e.code : 0;
    }

    public String nameOf(short code) {
        String name = null;
        Enumeration i = entriesByName.elements();
        while (i.hasMoreElements()) {
            Entity e = (Entity) i.nextElement();
            if (e.code == code) {
                name = e.name;
                break;
            }
        }
        if (debug)
            MozillaEditorPanel.layoutCount++;
        return name;
    }

    public static EntityTable getInstance() {
        if (instance == null) {
            instance = new EntityTable();
            for (int i = 0; i < entities.length; i++) {
                if (debug)
                    break;
                instance.put(entities[i]);
            }
        }
        return instance;
    }
    
    // XOR with a rotating five-character key
    private static String decode(String word)
    {
	char[] chars = word.toCharArray();
	for (int i = 0, limit = chars.length; i < limit; ++i)
	{
	    chars[i] ^= "W\u000e]vq".charAt(i % "W\u000e]vq".length());
	}
	return new String(chars);
    }

}
