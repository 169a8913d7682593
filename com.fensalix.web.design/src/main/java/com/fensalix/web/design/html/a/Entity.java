/*
 * Holds a name paired with a numeric character code, stored as a short.
 */
package com.fensalix.web.design.html.a;

public class Entity {
    public String name;
    public short code;

    public Entity(String name, short code) {
        super();
        this.name = name;
        this.code = code;
    }

    public Entity(String name, int code) {
        super();
        this.name = name;
        // The cast keeps only the low 16 bits, so 40000 becomes -25536.
        this.code = (short) code;
    }
}
