/*
 * Holds one dimension in four variants, one per screen size class, and stores the matching one,
 * converted to pixels, in size; size is 0 until setScreensizes() runs on the object.
 */
package com.w3i.offerwall.ui;

public class ScreenDependendSize
{
    public int   SMALL;
    public int   NORMAL;
    public int   LARGE;
    public int   XLARGE;
    
    public int size;

    // just to make it static when you don't care about adjusting for screen sizes
    public ScreenDependendSize(int size)
    {
        this(size, size, size, size);
    }

    
    public ScreenDependendSize(int SMALL, int NORMAL, int LARGE, int XLARGE)
    {
        this.SMALL = SMALL;
        this.NORMAL = NORMAL;
        this.LARGE = LARGE;
        this.XLARGE = XLARGE;
    }
    
    /**
     * For every item, picks the variant for the device's size class and converts it to pixels by
     * multiplying by density, adding 0.5 and truncating, which rounds to the nearest pixel.
     * Example: NORMAL 5 at density 1.5 gives 7.5 + 0.5 = 8.0, stored as 8.
     */
    public static void setScreensizes(DeviceScreenSize screenSize, ScreenDependendSize... items)
    {
    	if (items.length <= 0) return;
    	
        switch ( screenSize.getScreenSize()) {
	        case EXTRA_LARGE:
	            for (int i = 0; i < items.length; i++) {
	                items[i].size = items[i].XLARGE;
	                items[i].size = (int) (items[i].size * screenSize.getDensity() + 0.5f);
	            }
	            break;
	        case LARGE:
	            for (int i = 0; i < items.length; i++) {
	                items[i].size = items[i].LARGE;
	                items[i].size = (int) (items[i].size * screenSize.getDensity() + 0.5f);
	            }
	            break;
	        case NORMAL:
	            for (int i = 0; i < items.length; i++) {
	                items[i].size = items[i].NORMAL;
	                items[i].size = (int) (items[i].size * screenSize.getDensity() + 0.5f);
	            }
	            break;
	        case SMALL:
	            for (int i = 0; i < items.length; i++) {
	                items[i].size = items[i].SMALL;
	                items[i].size = (int) (items[i].size * screenSize.getDensity() + 0.5f);
	            }
	            break;
			// For a size class not listed, each item's size keeps its previous value.
			default:
				break;
        }
    }
}
