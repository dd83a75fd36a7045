/*
 * Decodes a packed int of display flags. Each of six indexes owns three adjacent bits: one for
 * traffic lights, one for HSRs and one for choices. Each of the three methods picks the bit for a
 * given index and reports whether it is set in the supplied value.
 */
package com.dalrodor.foodswitch.models;

public class SwitchStatesMask {
	
	/**
	 * Bits per index: 0 uses 0x1 to 0x4, 1 uses 0x8 to 0x20, 2 uses 0x80 to 0x200, 3 uses 0x400 to
	 * 0x1000, 4 uses 0x2000 to 0x8000 and 5 uses 0x10000 to 0x40000; 0x0040 sits in none of the
	 * arrays.
	 */
	private static final int DoNotShowTrafficLights_Cl = 0x0001;
	private static final int DoNotShowTrafficLights_SS = 0x0008;
	private static final int DoNotShowTrafficLights_GS = 0x0080;
	private static final int DoNotShowTrafficLights_FS = 0x0400;
	private static final int DoNotShowTrafficLights_ES = 0x2000;
	private static final int DoNotShowTrafficLights_Su = 0x10000;

	private static final int DoNotShowHSRs_Cl = 0x0002;
	private static final int DoNotShowHSRs_SS = 0x0010;
	private static final int DoNotShowHSRs_GS = 0x0100;
	private static final int DoNotShowHSRs_FS = 0x0800;
	private static final int DoNotShowHSRs_ES = 0x4000;
	private static final int DoNotShowHSRs_Su = 0x20000;

	private static final int DoNotShowHealthierChoices_Cl = 0x0004;
	private static final int DoNotShowHealthierChoices_SS = 0x0020;
	private static final int DoNotShowGFChoices_GS = 0x0200;
	private static final int DoNotShowHealthierChoices_FS = 0x1000;
	private static final int DoNotShowHealthierChoices_ES = 0x08000;
	private static final int DoNotShowHealthierChoices_Su = 0x40000;
	
	
	private static final int AssumeNaturallyGlutenFreeProducts = 0x0040;
	
	/**
	 * The array position is the index argument of the show methods, so valid indexes are 0 to 5;
	 * any other index throws ArrayIndexOutOfBoundsException.
	 */
	private static int[] FLOW_TL = {DoNotShowTrafficLights_Cl, 
									 DoNotShowTrafficLights_SS, 
									 DoNotShowTrafficLights_GS,
									 DoNotShowTrafficLights_FS,
									 DoNotShowTrafficLights_ES, 
									 DoNotShowTrafficLights_Su };
	
	private static int[] FLOW_HSR = { DoNotShowHSRs_Cl, 
									DoNotShowHSRs_SS, 
									DoNotShowHSRs_GS,
									DoNotShowHSRs_FS,
									DoNotShowHSRs_ES, 
									DoNotShowHSRs_Su };
	
	private static int[] FLOW_HC = {DoNotShowHealthierChoices_Cl, 
									 DoNotShowHealthierChoices_SS, 
									 DoNotShowGFChoices_GS,
									 DoNotShowHealthierChoices_FS,
									 DoNotShowHealthierChoices_ES, 
									 DoNotShowHealthierChoices_Su };

	
	/**
	 * Returns true when the index's traffic-light bit is set. For example, showTLL(1, 0x0009)
	 * masks 0x0009 with 0x0008, gets 0x0008 and returns true, while showHSR(0, 0x0009) masks with
	 * 0x0002, gets 0 and returns false.
	 */
	public static boolean showTLL(int index, int value) {
		boolean result = false;
		if ( (value & FLOW_TL[index]) == FLOW_TL[index])
			result = true;		
		return result;
	}
	/**
	 * Same test against FLOW_HC; at index 2 the bit checked is 0x0200.
	 */
	public static boolean showHC(int index, int value) {
		boolean result = false;

		if ( (value & FLOW_HC[index]) == FLOW_HC[index])
			result = true;		
		return result;
	}
	public static boolean showHSR(int index, int value) {
		boolean result = false;
		
		if ( (value & FLOW_HSR[index]) == FLOW_HSR[index])
			result = true;		

		return result;
	}
	
}
