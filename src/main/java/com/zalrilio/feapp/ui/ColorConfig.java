package com.zalrilio.feapp.ui;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Holds one colour table per theme, keyed by name and stored as "R,G,B" strings. The active table
 * is picked by the current theme name, and every lookup parses the stored string again.
 */
public class ColorConfig {
    private static String sTheme = "DEFAULT";
    /**
     * Every theme array must use the same key set, because getColor throws NullPointerException
     * when the active table lacks a key.
     */
    public static final Object[][] colorConfigArrayCCCL =
        {
            {"ColorBuy" , "254, 224, 160"} ,                  // Buy side color
            {"ColorSell" , "174, 215, 250"} ,                 // Sell side color
            {"ColorBuySelected" , "254, 224, 160"},           // Buy side color highlight
            {"ColorSellSelected", "174, 215, 250"},           // Sell side color highlight
            {"ColorPriceRaise", "0,255,0"},                   // Price raise color highlight
            {"ColorPriceDrop", "255,0,0"},                    // Price drop color highlight
            {"ColorTblFgAlternateOdd", "0,0,0"},              // Odd row color
            {"ColorTblFgAlternateEven", "0,0,0"},             // Even row color
            {"ColorTblBgAlternateOdd", "255,255,128"},        // Odd row background color
            {"ColorTblBgAlternateEven", "255,128,64"}         // Even row background color
        };
    
    public static Hashtable colorConfigHashTableCCCL;
    
    public static final Object[][] colorConfigArrayIFX =
        {
            {"ColorBuy" , "254, 224, 160"} ,                  // Buy side color
            {"ColorSell" , "174, 215, 250"} ,                 // Sell side color
            {"ColorBuySelected" , "254, 224, 160"},           // Buy side color highlight
            {"ColorSellSelected", "174, 215, 250"},           // Sell side color highlight
            {"ColorPriceRaise", "101,235,63"},                // Price raise color highlight
            {"ColorPriceDrop", "239,24,30"},                  // Price drop color highlight
            {"ColorTblFgAlternateOdd", "0,0,0"},              // Odd row color
            {"ColorTblFgAlternateEven", "0,0,0"},             // Even row color
            {"ColorTblBgAlternateOdd", "140,168,240"},        // Odd row background color
            {"ColorTblBgAlternateEven", "209,218,241"}        // Even row background color
        };
    
    public static Hashtable colorConfigHashTableIFX;
    
    public static final Object[][] colorConfigArrayDefault =
        {
            {"ColorBuy" , "254, 224, 160"} ,                  // Buy side color
            {"ColorSell" , "174, 215, 250"} ,                 // Sell side color
            {"ColorBuySelected" , "255, 245, 200"},           // Buy side color highlight
            {"ColorSellSelected", "210, 235, 255"},           // Sell side color highlight
            {"ColorPriceRaise", "0,128,128"},                 // Price raise color highlight
            {"ColorPriceDrop", "255,0,0"},                    // Price drop color highlight
            {"ColorTblFgAlternateOdd", "0,0,0"},              // Odd row color
            {"ColorTblFgAlternateEven", "0,0,0"},             // Even row color
            {"ColorTblBgAlternateOdd", "255,255,255"},        // Odd row background color
            {"ColorTblBgAlternateEven", "212,214,227"}        // Even row background color
        };
    
    public static Hashtable colorConfigHashTableDefault;
    
    // Static initializer
    static {
        init();
    }
    
    /**
     * Rebuilds all three tables from their arrays. The loops run from the last row to the first,
     * so if a key appeared twice, the earlier row would win.
     */
    public static void init()
    {
        // Each table is sized to its row count; for example, ten rows give an initial capacity of
        // 10.
        colorConfigHashTableCCCL = new Hashtable(colorConfigArrayCCCL.length);
        int i = colorConfigArrayCCCL.length;
        while(i-- > 0) {
            colorConfigHashTableCCCL.put(colorConfigArrayCCCL[i][0], colorConfigArrayCCCL[i][1]);
        }
        colorConfigHashTableIFX = new Hashtable(colorConfigArrayIFX.length);
        int j = colorConfigArrayIFX.length;
        while(j-- > 0) {
            colorConfigHashTableIFX.put(colorConfigArrayIFX[j][0], colorConfigArrayIFX[j][1]);
        }
        colorConfigHashTableDefault = new Hashtable(colorConfigArrayDefault.length);
        int k = colorConfigArrayDefault.length;
        while(k-- > 0) {
            colorConfigHashTableDefault.put(colorConfigArrayDefault[k][0], colorConfigArrayDefault[k][1]);
        }
    }
    
    /**
     * The theme is shared by the whole class, so changing it affects every later getColor call. A
     * null theme makes getColor throw.
     */
    public static void setTheme(String theme)
    {
        sTheme = theme;
    }
    
    public String getTheme()
    {
        return sTheme;
    }
    
    /**
     * Expects at least three comma-separated integers, each from 0 to 255. Spaces around a number
     * are allowed, as in "254, 224, 160". Fewer parts, a non-number, or a value outside that range
     * throws.
     */
    private static Color getColorFromString(String value)
    {
        String[] temp = value.split(",");
        return new Color(Integer.parseInt(temp[0].trim()), Integer.parseInt(temp[1].trim()), Integer.parseInt(temp[2].trim()));
    }
    
    /**
     * Only the start of the theme name is checked, so "CCCL_X" selects CCCL and any name starting
     * with "EFP" selects the IFX table. Any other name falls back to the default table.
     */
    public static Color getColor(String key)
    {
        if (sTheme.startsWith("CCCL")) {
            return getColorFromString(colorConfigHashTableCCCL.get(key).toString());
        }
        else if (sTheme.startsWith("EFP")) {
            return getColorFromString(colorConfigHashTableIFX.get(key).toString());
        }
        else
            return getColorFromString(colorConfigHashTableDefault.get(key).toString());
    }

}
