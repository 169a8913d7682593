/*
 * Per-source parsing state: the source path, an optional style declaration, an enabled flag, and a
 * line delimiter fetched once at construction. createParser and createDeclaration return a new
 * object on each call, and createDeclaration does not store its result, so setDeclaration must be
 * called before getDeclaration can return it.
 */
package com.fensalix.web.design.css.model;

import com.fensalix.web.design.core.FileUtil;

import java.io.File;

import org.w3c.css.sac.Parser;
import org.w3c.dom.css.CSSStyleDeclaration;

/**
 * Shared parser context.
 * 
 */
public class ParserContext {

    /** Path to the source file */
    private String source;

    /** Style declaration */
    private CSSStyleDeclaration declaration;

    /** Enabled flag */
    private boolean enabled;

    /** Line delimiter */
    private String lineDelimiter;

    /**
     * Static and shared by all instances; PropertyNames.expandShorthand reads it and, when
     * CSSStyleEditorPanel.unusedCounter is nonzero, writes it back incremented.
     */
    public static int counter;

    public ParserContext( String source ) {
        this.source = source;
        lineDelimiter = FileUtil.getSystemProperty( null );
    }

    public String getSource() {
        return source;
    }

    public String getSourceUri() {
        // File.toURI resolves a relative path against the working directory, so the URI is
        // absolute.
        return new File( source ).toURI().toString();
    }

    public Parser createParser() {
        return new org.w3c.flute.parser.Parser();
    }

    public CSSStyleDeclaration createDeclaration() {
        return new Stylesheet( this );
    }

    public CSSStyleDeclaration getDeclaration() {
        return declaration;
    }

    public void setDeclaration( CSSStyleDeclaration decl ) {
        this.declaration = decl;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled( boolean enabled ) {
        this.enabled = enabled;
    }

    public String getLineDelimiter() {
        return lineDelimiter;
    }
}
