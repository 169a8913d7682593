/*
 * Builds a static table of Eclipse property descriptors once, at class load, and answers lookups
 * keyed by a component id and a name. Each descriptor gets a category and a description, and some
 * also get a filter flag. An id used by several descriptors maps to a nested map from alias to
 * descriptor, while any other id maps straight to one descriptor. findDescriptor first asks
 * createDescriptor for a new descriptor tied to the caller's value and editor, and reads the table
 * only when none is built. Every literal passes through decode, and isKnownName tests a lowercased
 * name against a fixed list.
 */
package com.fensalix.web.design.html.properties;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.ui.views.properties.PropertyDescriptor;
import org.eclipse.ui.views.properties.TextPropertyDescriptor;

import com.fensalix.web.design.core.FileUtil;
import com.fensalix.web.design.editor.DesignEditor;
import com.fensalix.web.design.descriptors.ChoicePropertyDescriptor;
import com.fensalix.web.design.descriptors.ValuePropertyDescriptor;

/**
 * Has only static members and a private constructor, so all of its state sits in the class-level
 * table and list filled by the two static initializers.
 */
public class HtmlPropertyRegistry {

    /**
     * These package-visible key constants take their values straight from literals and do not pass
     * through decode, unlike the strings in the static initializers.
     */
    static final String TEXT_KEY = "";
    static final String VALUE_KEY = "";
    static final String ITEM_KEY = "";
    static final String NAME_KEY = "";
    static final String LABEL_KEY = "";
    static final String TYPE_KEY = "";
    static final String SIZE_KEY = "";
    static final String STYLE_KEY = "";
    static final String ALIGN_KEY = "";    
    static final String FLAG_KEY = "";
    
    // Maps a property id either to its descriptor or to a map of alias -> descriptor
    private static HashMap descriptors = new HashMap();
    
    /**
     * Filled by the second static initializer. isKnownName lowercases its argument before the
     * lookup, so an entry here can match only if it is stored in lowercase.
     */
    static List knownNames;
    
    public static int count = 0;
    
    static {
        // One variable is reused by every block. Each block builds a new descriptor, configures it
        // and registers it, and the table keeps the object reference, so reassigning d afterwards
        // leaves earlier entries untouched.
        PropertyDescriptor d;

        // TextPropertyDescriptor takes the property id first and then the display name. The id
        // becomes the table key, and in the Eclipse property sheet this type edits its value with
        // a text cell editor.
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        // The category groups entries when the property sheet shows categories. The description is
        // the text the sheet shows in the status line when the entry is selected.
        d.setDescription(decode(""));
        // register stores the descriptor directly under its id, so findDescriptor returns this
        // same descriptor for that id whatever name it is given.
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // ChoicePropertyDescriptor takes a third argument, the array of allowed values, which has
        // four entries here.
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        // registerAlias files the descriptor in the alias map of its id, so several descriptors
        // can share one id and findDescriptor picks among them by name.
        registerAlias(d, decode(""));
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        // With an empty alias array the loop in registerAliases adds nothing, but the id is still
        // stored with an alias map, created empty if none exists. A lookup by name under this id
        // then finds only aliases added by other calls.
        registerAliases(d, new String[]{ });
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        // This choice descriptor has three allowed values and is filed by alias, so it is found
        // only when the lookup name equals that alias.
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription("");
        registerAlias(d, decode(""));
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAliases(d, new String[] { });
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription("");
        registerAliases(d, new String[] { });
        
        // CheckPropertyDescriptor is built from just an id and a display name, like the text
        // descriptors, and is registered plainly under its id.
        d = new CheckPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new CheckPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAliases(d, new String[] { });
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // ValuePropertyDescriptor also takes an id and a display name. Registered plainly, it
        // answers for its id whatever name the lookup passes.
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // This choice descriptor is registered plainly rather than by alias, so it answers for its
        // id regardless of the name passed to findDescriptor.
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new CheckPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));

        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // A bare PropertyDescriptor creates no cell editor in Eclipse, so the property sheet shows
        // this entry's value without letting the user edit it.
        d = new PropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, "");
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // This choice descriptor offers two allowed values and is registered plainly under its id.
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // This choice descriptor gets nine allowed values, the longest value list in the table.
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { "", "" });
        d.setCategory(decode(""));
        d.setDescription("");
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // This is another bare PropertyDescriptor, so Eclipse shows its value without an editor.
        d = new PropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new CheckPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAliases(d, new String[] { });
        
        // Alias registration works the same for a bare PropertyDescriptor, because the alias map
        // holds any PropertyDescriptor subtype.
        d = new PropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // Each of the twenty blocks starting here sets a one-element filter flag array before
        // registering. The Eclipse property sheet uses such flags to hide an entry while the
        // matching filter is active.
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        // Filter flags and alias registration combine here: the flag stays on the descriptor
        // object that the alias map stores, so it applies however the entry is found.
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        d.setFilterFlags(new String[]{decode("")});
        registerAlias(d, decode(""));
        
        // The descriptors from here on set no filter flags, so the property sheet's filters do not
        // hide them.
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // This choice descriptor offers five allowed values and is registered plainly under its
        // id.
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ValuePropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // This is the only CustomPropertyDescriptor in the table. It is built from an id and a
        // display name and registered plainly, like the text entries.
        d = new CustomPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // This check descriptor is filed by alias, so it shares its id's alias map with any other
        // descriptor registered by alias under the same id.
        d = new CheckPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAliases(d, new String[] { });
        
        // A bare PropertyDescriptor filed by alias: it is found only by its alias name and is
        // shown without an editor.
        d = new PropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        // This choice descriptor gets a five-value list and is filed by alias under its id.
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { "", "", "", "", "" });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription("");
        registerAlias(d, decode(""));
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        registerAlias(d, decode(""));
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new ChoicePropertyDescriptor( decode(""), decode(""), new String[] { decode(""), decode(""), decode("") });
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // This bare PropertyDescriptor is registered plainly, so it answers for its id with a
        // display-only entry.
        d = new PropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new CheckPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setCategory(decode(""));
        d.setDescription(decode(""));
        register(d);
        
        // Category and description are set in the opposite order here. Both Eclipse setters only
        // store a value, so the order has no effect.
        d = new TextPropertyDescriptor( decode(""), decode(""));
        d.setDescription(decode(""));
        d.setCategory(decode(""));
        registerAlias(d, decode(""));
    }

    /**
     * HashMap.put replaces whatever the id held before, including an alias map built by earlier
     * registerAlias calls.
     */
    private static void register (PropertyDescriptor d) {
        descriptors.put(d.getId(), d);
    }
    
    /**
     * Adds one alias to the id's alias map, creating the map on first use. A repeat call with the
     * same id and alias replaces the earlier descriptor for that alias. If the id already holds a
     * plain descriptor from register, the cast to HashMap throws ClassCastException, so each id
     * must use only one registration style.
     */
    private static void registerAlias (PropertyDescriptor d, String alias) {
        Object key = d.getId();
       
        HashMap h = (HashMap)descriptors.get(key);

        if (h == null) {
            h = new HashMap();
        }

        h.put(alias, d);
        // Putting the map back is needed only when it was just created. For an existing map it
        // stores the same object again.
        descriptors.put(key, h);        
    }
    
    /**
     * Works like registerAlias for a whole array: every alias in it maps to this one descriptor,
     * and aliases already in the id's map are overwritten. It has the same rule that the id must
     * not hold a plain descriptor.
     */
    private static void registerAliases (PropertyDescriptor d, String[] aliases) {
        Object key = d.getId();
       
        HashMap h = (HashMap)descriptors.get(key);

        if (h == null) {
            h = new HashMap();
        }

        // Later entries in the array win if the same alias appears twice, because each put
        // overwrites the previous one.
        for (int i=0; i<aliases.length; i++) {
            h.put(aliases[i], d);        
        }
        
        descriptors.put(key, h);        
    }
   
    // Builds the descriptors that depend on the component and need the editor context
    private static PropertyDescriptor createDescriptor(String component, String name, Object info, DesignEditor editor) {
        // d stays null when no branch matches, and findDescriptor takes null as the signal to fall
        // back to the static table.
        PropertyDescriptor d = null;

        // Each test puts the decoded literal on the left of equals, so a null component matches
        // nothing instead of throwing. The branches are tried in order and the first match wins.
        if (decode("").equals(component)) {
             // A new ContextPropertyDescriptor is built on every call rather than taken from the
             // table, so each caller gets its own object to configure with its value and editor.
             d = new ContextPropertyDescriptor( decode(""), decode(""));
             d.setCategory(decode(""));
             d.setDescription(decode(""));
         } else if (decode("").equals(component)) {
             d = new ContextPropertyDescriptor( decode(""), decode(""));
             d.setCategory(decode(""));
             d.setDescription(decode(""));
         } else if (decode("").equals(component)) {
             d = new ContextPropertyDescriptor( decode(""), decode(""));
             d.setCategory(decode(""));
             d.setDescription(decode(""));
         } else if (decode("").equals(component)) {
             d = new ContextPropertyDescriptor( decode(""), decode(""));
             d.setCategory(decode(""));
             d.setDescription(decode(""));
         } else if (decode("").equals(component)) {
             d = new ContextPropertyDescriptor( decode(""), decode(""));
             d.setCategory(decode(""));
             d.setDescription(decode(""));
         } else if (decode("").equals(component)) {
             // This branch builds a descriptor only when FileUtil.containsObject reports that name
             // is among the listed strings. Otherwise d stays null and the lookup falls back to
             // the table.
             if (FileUtil.containsObject((Object) name, (Object[]) new String[] {})) {
                 d = new ContextPropertyDescriptor( decode(""), decode(""));
                 d.setCategory(decode(""));
                 d.setDescription(decode(""));
             }               
         } else if (decode("").equals(component)) {
             d = new ContextPropertyDescriptor( decode(""), decode(""));
             d.setCategory(decode(""));
             d.setDescription(decode(""));
         }
         
         // Only a descriptor implementing ConfigurableDescriptor receives the caller's info and
         // editor. Any other non-null result is returned as built, and null passes through
         // unchanged.
         if (d instanceof ConfigurableDescriptor) {
             ConfigurableDescriptor c = (ConfigurableDescriptor)d;
             c.setValue(info);
             c.setEditor(editor);
         }

         return d;
    }
    
    /**
     * A descriptor built for this call takes priority; otherwise the static table is read with
     * component as the id. Example: an id registered plainly returns its one descriptor whatever
     * name is. An id registered by alias returns the descriptor filed under name, or null if name
     * is not one of its aliases. An unknown id returns null.
     */
    static PropertyDescriptor findDescriptor(String component, String name, Object info, DesignEditor editor) {
        PropertyDescriptor d = createDescriptor(component, name, info, editor);

        if (d != null)
            return d;

        Object obj = descriptors.get(component);
        // Alias maps and plain descriptors live in the same table, so the two are told apart by
        // type.
        if (obj instanceof Map) {
            Map hash = (Map)obj;
            return (PropertyDescriptor)hash.get(name);
        }
        else {
            // A missing id gives null here, because instanceof is false for null and a cast of
            // null to PropertyDescriptor succeeds.
            return (PropertyDescriptor)obj;
        }  	    	
    }
    
    /**
     * Private so that nobody can create an instance; all access goes through the static methods.
     */
    private HtmlPropertyRegistry() {
        
    }

    /**
     * Tests membership without regard to case by lowercasing name and looking it up in knownNames.
     * A null name throws NullPointerException at toLowerCase.
     */
    public static boolean isKnownName(String name) {
      // toLowerCase with no argument follows the JVM's default locale, so some letters can
      // lowercase differently from one locale to another.
      String lowerName = name.toLowerCase();
       
      return knownNames.contains(lowerName);
    }

    // The strings are stored XOR-ed with a repeating five-character key
    private static String decode(String cipherText)
    {
        String clearText=null;
        
        // The key array is rebuilt on every call, and its length must stay equal to the modulus
        // used in the loop below.
        char[] passkey=new char[] { '{', 'p', 'E', 'p', '\024'  };

        char[] cipherArray = cipherText.toCharArray();
        // Position i uses key character i % 5, so positions 0 and 5 use the first key character
        // and position 7 uses the third.
        int cipherArrayLength = cipherArray.length;
        
        // The output has exactly one character for each input character, so decoding never changes
        // a string's length.
        char[] clearArray = new char[cipherArrayLength];
        
         // Xor it with the passkey
        for(int i=0;i<cipherArrayLength;i++)
            clearArray[i] = (char) (cipherArray[i] ^ passkey[i%5]);
        clearText = new String(clearArray);
        
        return clearText;
    }
    static {
        // This block runs after the first static initializer because static blocks run in textual
        // order. Arrays.asList returns a fixed-size list backed by the array, so its thirteen
        // entries cannot be added to or removed, and contains checks them one by one.
        knownNames = Arrays.asList( new String[] {
        		decode(""),
        		decode(""),
        		decode(""),
        		decode(""),
        		decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode(""),
                decode("") 
        });
    }    
}
