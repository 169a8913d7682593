package com.fensalix.web.design.html.dialog;

import com.fensalix.web.design.engine.mozilla.MozillaEditorPanel;
import com.fensalix.web.design.palette.PaletteView;
import com.fensalix.web.design.palette.TemplateItem;

public class ElementRegistry
{
    public static final String emptyE = "";
    public static final String emptyD = "";
    public static final String emptyC = "";
    public static final String emptyB = "";
    public static final String emptyA = "";

    public void registerElements(PaletteView view)
    {
        // The value is captured before any item is added, so the final assignment negates the
        // value the flag had on entry, even if something in between changed it.
        boolean live = DimensionsPanel.liveUpdate;
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        // TableElement, ChooserElement, ImageElement and MediaElement take the place of plain
        // items at these four slots; each opens its own dialog when asked for interactive text.
        view.addItem(new TableElement(), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new ChooserElement(), decode(""));
        view.addItem(new ImageElement(), decode(""));
        view.addItem(new MediaElement(), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));

        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), decode("")), decode(""));

        // These eight items pass null as the third constructor argument, unlike the plain items
        // above.
        view.addItem(new TemplateItem(decode(""), decode(""), null), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), null), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), null), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), null), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), null), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), null), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), null), decode(""));
        view.addItem(new TemplateItem(decode(""), decode(""), null), decode(""));

        // The flag changes only when layoutCount is nonzero: if it was false on entry and
        // layoutCount is 2, it ends true; with layoutCount 0 it keeps its entry value.
        if (MozillaEditorPanel.layoutCount != 0)
        {
            DimensionsPanel.liveUpdate = !live;
        }
    }

    // Strings are stored XOR-scrambled with a repeating five-value key.
    private static String decode(String s)
    {
        char[] chars = s.toCharArray();
        int length = chars.length;
        // Same five-step key cycle as the other element classes but with different values, so a
        // string scrambled for one class does not come out the same through another class's
        // decode; index 9 falls to the default and gets key 92.
        for (int i = 0; i < length; i++)
        {
            int key;
            switch (i % 5)
            {
                case 0:
                    key = 9;
                    break;
                case 1:
                    key = 68;
                    break;
                case 2:
                    key = 40;
                    break;
                case 3:
                    key = 6;
                    break;
                default:
                    key = 92;
                    break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
