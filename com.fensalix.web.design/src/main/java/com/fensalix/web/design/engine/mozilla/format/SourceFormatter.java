/*
 * Reformats markup or script text for display by rebuilding its line breaks and tab indentation.
 * format picks a formatter from markers in the editor type and prefixes of the source.
 * indentMarkup works in three passes over a StringBuffer: collapse whitespace around tags, put
 * each tag on its own line, then indent by nesting depth. indentScript drops line breaks, tabs and
 * spaces outside double-quoted literals, then breaks and indents around braces, brackets and
 * commas.
 */
package com.fensalix.web.design.engine.mozilla.format;

/**
 * Formats markup and script source code
 */
public class SourceFormatter {

    /**
     * Formats source according to the editor type
     */
    public static String format(String source, String editorType) {
        String formatted = source;
        // Markup formatting is chosen when the editor type contains either of two decoded markers
        // or the source starts with a given prefix.
        if (editorType.indexOf(xorChars("")) != -1 ||
                editorType.indexOf(xorChars("")) != -1 ||
                source.startsWith("")) {
            formatted = indentMarkup(source);
            if (MozillaEmbedding.counter == 0) {
                return formatted;
            }
        }
        if (editorType.indexOf(xorChars("")) != -1 ||
                source.startsWith("") ||
                source.startsWith("")) {
            // indentScript starts again from the original source, so when this branch runs its
            // output replaces any markup result.
            formatted = indentScript(source);
        }
        return formatted;
    }

    private static String indentMarkup(String source) {
        // Carriage returns become newlines, and form feeds and tabs become spaces, so the later
        // passes only see space and newline as whitespace.
        String replace = source.replace('\r', '\n').replace('\f', ' ').replace('\t', ' ');

        StringBuffer code = new StringBuffer(replace);
        int tabs = 0;
        int commentTabs = 0;

        boolean afterTag = false;
        boolean inTag = false;
        // collapse the whitespace around tags
        for (int tempI = 0; tempI < code.length(); tempI++) {
            // Right after a closing '>' whitespace is deleted until a visible character. Inside a
            // tag, newlines turn into spaces. For example "<a>\n  text\n</a>" collapses to
            // "<a>text</a>".
            if (code.charAt(tempI) == '>') {
                inTag = true;
                afterTag = false;
            } else if (code.charAt(tempI) == '<') {
                // Stops at index 1, so a whitespace character at index 0 is never removed.
                while (tempI - 1 > 0 && (code.charAt(tempI - 1) == ' ' || code.charAt(tempI - 1) == '\n')) {
                    code.deleteCharAt(tempI - 1);
                    tempI--;
                }
                inTag = false;
                afterTag = true;
            } else if ((inTag) && (code.charAt(tempI) == '\n' || code.charAt(tempI) == ' ')) {
                code = code.deleteCharAt(tempI);
                tempI--;
            } else if (afterTag && code.charAt(tempI) == '\n') {
                code = code.replace(tempI, tempI + 1, " ");
            } else {
                inTag = false;
            }
        }

        // put every tag on its own line
        for (int tempI = 0; tempI < code.length(); tempI++) {
            // Continuing the example, "<a>text</a>" becomes "<a>\ntext\n</a>": a break goes before
            // each '<' except at the start, and after each '>' not directly followed by '<'.
            if (code.charAt(tempI) == '<' && tempI > 0) {
                code.insert(tempI, '\n');
                tempI++;
            } else if (tempI + 1 < code.length() && code.charAt(tempI) == '>' && code.charAt(tempI + 1) != '<') {
                code.insert(tempI + 1, '\n');
                tempI++;
            }
        }

        // indent the lines by nesting depth
        for (int tempI = 0; tempI < code.length(); tempI++) {
            // a comment restores the depth it started at
            if (tempI + 3 < code.length() && code.charAt(tempI) == '<' && code.charAt(tempI + 1) == '!' && code.charAt(tempI + 2) == '-' && code.charAt(tempI + 3) == '-') {
                // The depth is saved at "<!--" and restored at "-->", so tags inside a comment
                // leave the nesting depth unchanged.
                tempI += 3;
                commentTabs = tabs;
            } else if (tempI + 2 < code.length() && code.charAt(tempI) == '-' && code.charAt(tempI + 1) == '-' && code.charAt(tempI + 2) == '>') {
                tabs = commentTabs;
                tempI += 2;
            }

            // An opening tag gets one tab per current depth and then raises the depth. A closing
            // tag lowers the depth before it is indented, and "/>" undoes the rise of its own tag.
            // The example ends as "<a>\n\ttext\n</a>".
            if (tempI + 1 < code.length() && code.charAt(tempI) == '<' && code.charAt(tempI + 1) != '/' && code.charAt(tempI + 1) != '!') {
                for (int j = 0; j < tabs; j++) {
                    code.insert(tempI, '\t');
                    tempI++;
                }
                tabs++;
            } else if (tempI + 1 < code.length() && code.charAt(tempI) == '<' && code.charAt(tempI + 1) == '/') {
                tabs--;
                for (int j = 0; j < tabs; j++) {
                    code.insert(tempI, '\t');
                    tempI++;
                }
            } else if (tempI + 1 < code.length() && code.charAt(tempI) == '/' && code.charAt(tempI + 1) == '>') {
                tabs--;
            } else if (tempI + 1 < code.length() && code.charAt(tempI) == '\n' && code.charAt(tempI + 1) != '<'
                    || tempI + 2 < code.length() && code.charAt(tempI + 1) == '<' && code.charAt(tempI + 2) == '!') {
                for (int j = 0; j < tabs; j++) {
                    code.insert(tempI + 1, '\t');
                    tempI++;
                }
            }
        }

        return code.toString();
    }

    /**
     * For example {"a": 1,"b":2} becomes {\n\t"a": 1,\n\t"b": 2\n}. The space after the colon is
     * first deleted and then re-inserted by the ':' rule.
     */
    private static String indentScript(String source) {
        boolean quoted = false;
        int tabs = 0;

        StringBuffer code = new StringBuffer(source);
        // drop line breaks and tabs outside of string literals
        for (int j = 0; j < code.length(); j++) {
            // A double quote toggles the literal state unless it follows a backslash; only text
            // outside literals is changed.
            if (code.charAt(j) == '"' && j > 0 && code.charAt(j - 1) != '\\') {
                quoted = !quoted;
            } else if (!quoted && (code.charAt(j) == '\n' || code.charAt(j) == '\t')) {
                code.deleteCharAt(j);
                j--;
            }
        }
        quoted = false;
        for (int j = 0; j < code.length(); j++) {
            if (code.charAt(j) == '"' && j > 0 && code.charAt(j - 1) != '\\') {
                quoted = !quoted;
            } else if (!quoted) {
                // Every space outside literals is removed, so the only spaces that remain are the
                // ones added after colons.
                if (code.charAt(j) == ' ') {
                    code.deleteCharAt(j);
                    j--;
                } else if (j + 1 < code.length() && code.charAt(j) == '{') {
                    tabs++;
                    code.insert(j + 1, "\n");
                    j++;

                    for (int i2 = 0; i2 < tabs; i2++) {
                        code.insert(j + 1, '\t');
                        j++;
                    }
                } else if (code.charAt(j) == '}') {
                    tabs--;
                    code.insert(j, "\n");
                    j++;
                    for (int i2 = 0; i2 < tabs; i2++) {
                        code.insert(j, '\t');
                        j++;
                    }
                } else if (code.charAt(j) == ',') {
                    code.insert(j + 1, "\n");
                    j++;
                    for (int i2 = 0; i2 < tabs; i2++) {
                        code.insert(j + 1, '\t');
                        j++;
                    }
                } else if (code.charAt(j) == '[') {
                    tabs++;
                    code.insert(j + 1, "\n");
                    j++;
                    for (int i2 = 0; i2 < tabs; i2++) {
                        code.insert(j + 1, '\t');
                        j++;
                    }
                } else if (j - 1 > 0 && code.charAt(j) == ']') {
                    tabs--;
                    code.insert(j, "\n");
                    j++;
                    for (int i2 = 0; i2 < tabs; i2++) {
                        code.insert(j, '\t');
                        j++;
                    }
                } else if (code.charAt(j) == '\n') {
                    for (int i2 = 0; i2 < tabs; i2++) {
                        code.insert(j + 1, '\t');
                        j++;
                    }
                } else if (code.charAt(j) == ':') {
                    code.insert(j + 1, ' ');
                    j++;
                }
            }
        }
        return code.toString();
    }

    /**
     * Position-cycled XOR with five keys; it is its own inverse, like the decode methods of the
     * sibling classes.
     */
    private static String xorChars(String source) {
        char[] chars = source.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = '=';
                    break;
                case 1:
                    key = 'd';
                    break;
                case 2:
                    key = 22;
                    break;
                case 3:
                    key = 'n';
                    break;
                default:
                    key = 25;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }
}
