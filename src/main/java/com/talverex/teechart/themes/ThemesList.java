/*
 * Maps integer theme IDs 0 to 9 onto theme classes, theme instances and display names, and applies
 * a theme to a chart. The three switches use the same numbering, so a new theme needs the same ID
 * in getTheme, applyTheme and getThemeDescription, and size must grow with them. IDs outside 0 to
 * 9 give null, an empty name, or no change to the chart.
 */
package com.talverex.teechart.themes;

import com.talverex.teechart.IBaseChart;

public final class ThemesList {
	
	public static Class getTheme(int thid) {
		
		switch (thid) {
		case 0: return OperaTheme.class;
		case 1: return BlackIsBackTheme.class;
		case 2: return DefaultTheme.class;
		case 3: return ExcelTheme.class;
		case 4: return ClassicTheme.class;
		case 5: return XPTheme.class;
		case 6: return WebTheme.class;
		case 7: return BusinessTheme.class;
		case 8: return BlueSkyTheme.class;
		case 9: return GrayscaleTheme.class;

		default:
			break;
		}
		
		return null;
	}
	
	/**
	 * Builds the theme bound to the given chart and applies it with no palette.
	 */
	public static void applyTheme(IBaseChart chart, int thid) {
		
		switch (thid) {
		case 0: applyTheme(chart, new OperaTheme(chart)); 		break;
		case 1: applyTheme(chart, new BlackIsBackTheme(chart)); break;
		case 2: applyTheme(chart, new DefaultTheme(chart)); 	break;
		case 3: applyTheme(chart, new ExcelTheme(chart)); 		break;
		case 4: applyTheme(chart, new ClassicTheme(chart)); 	break;
		case 5: applyTheme(chart, new XPTheme(chart)); 			break;
		case 6: applyTheme(chart, new WebTheme(chart)); 		break;
		case 7: applyTheme(chart, new BusinessTheme(chart)); 	break;
		case 8: applyTheme(chart, new BlueSkyTheme(chart)); 	break;
		case 9: applyTheme(chart, new GrayscaleTheme(chart)); 	break;
			
		default:
			break;
		}
	}
	
	public static void applyTheme(IBaseChart chart, Theme theme) {
		applyTheme(chart, theme, -1);
	}
	
	/**
	 * A palette ID other than -1 is applied after the theme has been applied; -1 keeps only the
	 * theme.
	 */
	public static void applyTheme(IBaseChart chart, Theme theme, int palid) {
		
		theme.apply();
		
		if (palid != -1) {
			ColorPalettes.applyPalette(chart, palid);			
		}
		
	}	
	
	public static String getThemeDescription(int thid) {
		
		switch (thid) {
		case 0: return "Opera"; 
		case 1: return "BlackIsBack"; 
		case 2: return "TeeChart"; 
		case 3: return "Excel"; 
		case 4: return "Classic"; 
		case 5: return "XP"; 
		case 6: return "Web"; 
		case 7: return "Business"; 
		case 8: return "Blues"; 
		case 9: return "Grayscale";
			
		default:
			break;
		}
		
		return "";
	}	

	/**
	 * Number of IDs the switches handle, so valid IDs run from 0 to size() - 1.
	 */
	public static int size() {
		return 10;
	}

}
