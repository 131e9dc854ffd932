package unnamed;

import com.veltenia.midlet.GekkoMIDlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Image split into tiles of at most 32x32 pixels, so that large images
// can be scaled piece by piece

public final class TiledImage {

	// 2D array of Images that comprise the tiled image.
	// If tiles == {{image}}, this object will behave like a single image.
	public Image[][] tiles;

	
	/**
	 * Leaves tiles null, so draw does nothing and both sizes report 0 until an image is set or
	 * scaled in.
	 */
	public TiledImage() {
		setImage(null);
	}
	

	/**
	 * A null image also leaves tiles null.
	 */
	public TiledImage(Image image) {
		setImage(image);
	}
	
	// Creates a tiled copy of the image, scaled to the target size
	public TiledImage(Image source, int targetWidth, int targetHeight, int qualityMode) {

		// May throw OutOfMemoryError, which reaches the caller; tiles then stays null.
		scaleFrom(source, targetWidth, targetHeight, qualityMode);
		
	}
	
	
	
	// Clear list
	private void clear() {
	
		// Drops every reference so the old tiles can be collected; when tiles is already null this
		// does nothing.
		if (tiles != null) {
		
			for (int x = 0; x < tiles.length; x++) {
				
				if (tiles[x] != null) {
				
					for (int y = 0; y < tiles[x].length; y++) {
				
						tiles[x][y] = null;
					}
				}
				
				tiles[x] = null;
			}

			tiles = null;
		}
	}
	
	
	
	
	// Scale a dimension by the ratio sourceDimension / scaledDimension (13 bit fixed point)
	
	private static int scaleDimension(int sourceDimension, int scaledDimension, int target) {
	  // 13-bit fixed point keeps the fraction of the ratio. Example: source 200, scaled 100,
	  // target 50 gives 1638400 / 100 = 16384, then 50 * 16384 >> 13 = 100. The ratio is
	  // truncated, sourceDimension above 262143 overflows the shift, and scaledDimension must not
	  // be 0.
	  return ((target * ((sourceDimension << 13) / scaledDimension)) >> 13);
  }
	
	
	
	
	
	/**
	 * Rescales from the current tiles, not from the first image, so detail lost by an earlier
	 * downscale is not recovered. Does nothing when no image is set, and returns this.
	 */
	public final TiledImage resize(int targetWidth, int targetHeight, int qualityMode) throws OutOfMemoryError {

		if (tiles != null) scaleFrom(tiles, targetWidth, targetHeight, qualityMode);
	
		return this;
  }
	

	
	
	// Get the target size; negative values are upper bounds that keep the original proportions
	
	private static Fit fitSize(int oldWidth, int oldHeight, int targetWidth, int targetHeight) {
		
		// Positive means exact, 0 means derive from the other side with the original proportions,
		// negative means at most that many pixels.
		Fit fit = new Fit(targetWidth, targetHeight);
		
		if (fit.width < 0 && fit.height == 0) {
		  fit.width = -fit.width;
	  }
		
		if (fit.height < 0 && fit.width == 0) {
			fit.height = -fit.height;
	  }
		
		// Height is exact and width is a bound. Example: 200x100 source, target (-150, 100):
		// proportional width 200 exceeds 150, so width is 150 and height 150 * 100 / 200 = 75.
		if (fit.width < 0 && fit.height > 0) {
			
			// Apply orig proportions
			int scaledWidth;
		  
			// scaledWidth is the width that keeps proportions at this height.
			if ((scaledWidth = scaleDimension(oldWidth, oldHeight, fit.height)) > -fit.width) {
		    
		    fit.width = -fit.width;
		  	fit.height = scaleDimension(oldHeight, oldWidth, fit.width);
	    
	    } else {
	    	
	    	fit.width = scaledWidth;
	    }		
	  }
		
		if (fit.height < 0 && fit.width > 0) {
			
			// Apply orig proportions
			int scaledHeight;
		  
			if ((scaledHeight = scaleDimension(oldHeight, oldWidth, fit.width)) > -fit.height) {
		    
		    fit.height = -fit.height;
		  	fit.width = scaleDimension(oldWidth, oldHeight, fit.height);
	    
	    } else {
	    	
	    	fit.height = scaledHeight;
	    }
		}
		
		// Both are bounds, so the result fits inside the box. Example: 200x100 into (-100, -100):
		// width for height 100 would be 200 > 100, so width is 100 and height 50.
		if (fit.height < 0 && fit.width < 0) {
			
			// Apply orig proportions
			int scaledHeight, scaledWidth;
		  
			if ((scaledWidth = scaleDimension(oldWidth, oldHeight, -fit.height)) > -fit.width) {
		    
		  	scaledHeight = scaleDimension(oldHeight, oldWidth, -fit.width);
		    fit.width = -fit.width;
		  	fit.height = scaledHeight;
	    
	    } else {
	    	
	    	fit.height = -fit.height;
	    	fit.width = scaledWidth;
	    }
		}
		
		// At most one side can still be 0 here; if both are 0 the fit is 0x0.
		fit.width = ((fit.width == 0) ? scaleDimension(oldWidth, oldHeight, fit.height) : fit.width);
		fit.height = ((fit.height == 0) ? scaleDimension(oldHeight, oldWidth, fit.width) : fit.height);
		
		return fit;
  }
	
	
	
	
	
	// Get scaled height of image
	
	public final int getHeight() {
	
		if (tiles != null) {
		  return (sumHeights(tiles));
		}
		
		return 0;
  }
	
	
	
	
	
	// Get scaled width of image
	
	public final int getWidth() {
		
		if (tiles != null) {
	  	return (sumWidths(tiles));
	  }
		
		return 0;
  }
	
	
	
	
	
	// Get the combined height of the image, by summing the height of each tile
	
	private static int sumHeights(Image[][] tiles) {
	
		if (tiles != null) {
	  
			int sum = 0;
		  
		  for (int y = 0; y < tiles.length; y++) {
		    
		  	// Only the first tile of each row is measured; all tiles in a row have the same
		  	// height.
		  	sum += tiles[y][0].getHeight();
		  }
		  
		  return sum;
	  }
		
		return 0;
  }
	
	
	
	
	
	// Get the combined width of the image by summing the width of each tile

	private static int sumWidths(Image[][] tiles) {
	
		if (tiles != null) {
		
			int sum = 0;
		  
		  // Only the first row is measured; every row has the same column widths. Needs at least
		  // one row.
		  for (int x = 0; x < tiles[0].length; x++) {
		    
		  	sum += tiles[0][x].getWidth();
		  }
		  
		  return sum;
	  }
		
		return 0;
  }
	
	
	

	// Draw image, make sure to paint each tile at the right place, and handle anchoring
	
	public final void draw(Graphics g, int x, int y, int anchor) {
	
		if (tiles != null) {
		  		  
			// Anchor bits follow Graphics.drawImage; the whole image is shifted once, then every
			// tile is drawn TOP|LEFT.
			if (((anchor & Graphics.BOTTOM) == Graphics.BOTTOM)) {
		  	
		  	y -= sumHeights(tiles);
		  	
		  } else if (((anchor & Graphics.VCENTER) == Graphics.VCENTER)) {
		  	
		  	y -= (sumHeights(tiles) / 2);
		  	
		  }
			
			if (((anchor & Graphics.RIGHT) == Graphics.RIGHT)) {
		  	
		  	x -= sumWidths(tiles);
		  	
		  } else if (((anchor & Graphics.HCENTER) == Graphics.HCENTER)) {
		  	
		  	x -= (sumWidths(tiles) / 2);
		  	
		  }
			
	    // Positions step by the first tile's size, which matches fillTiles, where only the last
	    // row and column are smaller than 32.
	    int tileWidth = (tiles[0][0]).getWidth();
	    int tileHeight = (tiles[0][0]).getHeight();
	        
	    for (int y1 = 0; y1 < tiles.length; y1++) {
	  	
	    	for (int x1 = 0; x1 < tiles[y1].length; x1++) {
	
	    		// Draw each row at the right y offset, then skip to the right x offset
		      g.drawImage(tiles[y1][x1], (x + (x1 * tileWidth)), (y + (y1 * tileHeight)), Graphics.TOP | Graphics.LEFT);
	      }
	    }
	  }
  }
	
	
	
	
	// Scale up/down source image into a supplied target size
	// !!! May cause OOM exception, caller should handle this exception

	private void scaleFrom(Object source, int targetWidth, int targetHeight, int qualityMode) throws OutOfMemoryError {
	
		// A tile array whose first tile is larger than 32 pixels, as setImage builds, is scaled
		// straight from that Image so its pixels are read with getRGB instead of copyFromGrid.
		if (source instanceof Image[][] && (((Image[][]) source).length == 1
			&& ((Image[][]) source)[0].length == 1
		&& ((Image[][]) source)[0][0].getWidth() > 32
	  || ((Image[][]) source)[0][0].getHeight() > 32)) {
			
			// Scale the single image directly
			
			scaleFrom(((Image[][]) source)[0][0], targetWidth, targetHeight, qualityMode);
			
			return;
		}
		
		// source is either an Image or a tile grid; the flag passed to fillTiles tells copyRegion
		// which one to read.
		int oldWidth = (source instanceof Image[][]) ? sumWidths((Image[][]) source) : ((Image) source).getWidth();
		int oldHeight = (source instanceof Image[][]) ? sumHeights((Image[][]) source) : ((Image) source).getHeight();
		
		Fit newSize = fitSize(oldWidth, oldHeight, targetWidth, targetHeight);
		
		fillTiles((source instanceof Image[][]),
		           source, 0,
		                   0,
		                   oldWidth,
		                   oldHeight,
		                   newSize.width,
		                   newSize.height, qualityMode);
	}
	
	
	
	
	
	// Go through the list of tiles, at each iteration, create new tiles that are scaled
	// by the same factor that it was scaled in the original image
	
	private void fillTiles(boolean isGrid, Object source, int srcX, int srcY, int srcWidth, int srcHeight, int width, int height, int qualityMode) throws OutOfMemoryError {
		
		// Large images are skipped on the Nokia 6630
		if (GekkoMIDlet.getPlatform().toUpperCase().indexOf("NOKIA") > -1
	   && GekkoMIDlet.getPlatform().indexOf("6630") > -1
	   && (getWidth() > 252 || getHeight() > 80)) {
				
		  	// The tiles stay unchanged; the size checked is the current image, not the requested
		  	// one.
		  	return;
	  }
		
		int tilesWidth, tilesHeight, lastTileWidth, lastTileHeight;
		
		// Source pixels covered by one 32-pixel tile, 5-bit fixed point. Example: srcWidth 100,
		// width 50 gives 3200 / 50 = 64.
		int tileXRatio = ((srcWidth << 5) / width);
		int tileYRatio = ((srcHeight << 5) / height);
		
		// Tile count is width / 32 rounded up. Example: width 70 gives 3 tiles, the last 70 - 64 =
		// 6 wide; width 64 gives 2 full tiles.
		tilesWidth = (width > 32) ? ((width >> 5) + (((width % 32) == 0) ? 0 : 1)) : 1;
		tilesHeight = (height > 32) ? ((height >> 5) + (((height % 32) == 0) ? 0 : 1)) : 1;
		lastTileWidth = (width > 32) ? (width - ((tilesWidth - 1) << 5)) : width;
		lastTileHeight = (height > 32) ? (height - ((tilesHeight - 1) << 5)) : height;
		
		int tile_x = 0, tile_y = 0, tileWidth = 0, tileHeight = 0;
 
		// New tiles go into a separate array; the current tiles stay until every tile is rendered,
		// since a resize reads from them and an OutOfMemoryError must leave the previous image in
		// place.
		Image[][] tileList = new Image[tilesHeight][tilesWidth];
	
		for (int y = 0; y < tilesHeight; y++) {
		
			tileHeight = ((y == (tilesHeight - 1)) ? lastTileHeight : 32);
			// Each offset comes from the tile index, not from summed ratios, so rounding does not
			// build up. Example: y 1, srcHeight 100, height 50 gives 3200 / 50 = 64.
			tile_y = ((y * srcHeight) << 5) / height;
			
			for (int x = 0; x < tilesWidth; x++) {
			
				tileWidth = ((x == (tilesWidth - 1)) ? lastTileWidth : 32);
				tile_x = ((x * srcWidth) << 5) / width;
				
				// Get width and height either from ratio, or from remainder
				// of source image
				
				int tilesrcw = ((x == tilesWidth - 1 && y == tilesHeight - 1) ? (srcWidth - tile_x) : ((x == tilesWidth - 1) ? (srcWidth - tile_x) : ((y == tilesHeight - 1) ? tileXRatio : tileXRatio)));
				// The last row reads the rest of the source height and the last column the rest of
				// the width, so truncated ratios drop no edge pixels.
				int tilesrch = ((x == tilesWidth - 1 && y == tilesHeight - 1) ? (srcHeight - tile_y) : ((x == tilesWidth - 1) ? tileYRatio : ((y == tilesHeight - 1) ? (srcHeight - tile_y) : tileYRatio)));
				
				try {
				  // The cache is sized for this tile's source region and cleared after each tile,
				  // also on OutOfMemoryError.
				  TransparentImages.allocateCache(tilesrcw, tilesrch);
					
					tileList[y][x] = renderTile(isGrid,
					                  source,
					                  (srcX + tile_x),
					                  (srcY + tile_y),
					                  tilesrcw,
					                  tilesrch,
					                  tileWidth,
					                  tileHeight, qualityMode);
					
					TransparentImages.clearCache();
					
				} catch (OutOfMemoryError oom) {
				
					TransparentImages.clearCache();
					// Bubble this up to the constructor
					throw oom;
				}
			}
		}

		// Free memory of old image
		clear();

		tiles = null;
		tiles = tileList;
  }
	
	
	
	
	// Render a tile, scale it up or down to match the supplied source and target bounds
	// !!! May cause OutOfMemoryError, caller should handle the exception properly
	
	private static Image renderTile(boolean isGrid, Object source, int srcX, int srcY, int srcWidth, int srcHeight, int width, int height, int qualityMode) throws OutOfMemoryError {
		
		Image tile = null;
		
		try {
		
			// At most 32x32 ints, since fillTiles never asks for a larger tile.
			int[] raster = new int [(width * height)];
				
			// 0 is nearest neighbour, -1 copies unscaled, any other value averages. The copy mode
			// assumes the source region already has the target size.
			if (qualityMode == 0) {
				
				// Nearest neighbour
				scaleNearest(raster, isGrid, source, srcX, srcY, srcWidth, srcHeight, width, height);
			  
			} else if (qualityMode == -1) {
			
				// Copy the pixels without scaling
				copyRegion(raster, isGrid, source, 0, srcWidth, srcX, srcY, srcWidth, srcHeight);
			
			} else {
				// Blurred by averaging pixels
				scaleAveraged(raster, isGrid, source, srcX, srcY, srcWidth, srcHeight, width, height);
			}
				
				tile = Image.createRGBImage(raster, width, height, true);
			
		// OutOfMemoryErrors thrown by the VM are extensions of Error
		// and should not be caught with catch (Exception e)
			
		} catch (Error e) {
			// Memory is reclaimed before the error reaches fillTiles, which then clears the pixel
			// cache.
			System.gc();

			throw e;

		} catch (Exception e) {

			e.printStackTrace();
			// Other failures leave a null entry in the grid.
			return null;
		}
		
		return tile;
  }
	
	
	// Scale by averaging the opaque pixels of each sample window, first along the rows, then along the columns
	
	private static void scaleAveraged(int[] newRGB, boolean isGrid, Object source, int origX, int origY, int origWidth, int origHeight, int newWidth, int newHeight) {
		
		int[] line = new int [origWidth];
		
		int xratio = ((origWidth << 13) / newWidth);
		int yratio = ((origHeight << 13) / newHeight);
		
		// Output of the horizontal pass: newWidth columns for every source row, one byte per
		// channel, read back with & 0xFF.
		byte[] newRed = new byte [(newWidth * origHeight)];
		byte[] newGreen = new byte [newRed.length];
		byte[] newBlue = new byte [newRed.length];
		byte[] newAlpha = new byte [newRed.length];
		
		int total, r, g, b, a = r = g = b = total = 0;
		int startX, stopX, startY, stopY, samples = 0;
		int j = 0;
		
		for (int row = 0; row < origHeight; row++) {

			copyRegion(line, isGrid, source, 0, origWidth, origX, origY + row, origWidth, 1);
			
			for (int col = 0; col < newWidth; col++) {
				
				// Windows include both ends, so neighbours share a pixel. Example: 64 to 32 gives
				// xratio 16384, and column 0 reads pixels 0 to 2. When enlarging, start equals
				// stop and one pixel is read.
				startX = ((col * xratio) >> 13);
				stopX = (((col + 1) * xratio) >> 13);
				
				if (stopX >= origWidth) {
					// Check we don't get more than the max value
					stopX = origWidth - 1;
				}
				
				samples = ((stopX - startX) + 1);
				total = 0;
				
				a = b = r = g = total = 0;
				
				for (int sample = startX; sample <= stopX; sample++) {
					
				  // Alpha averages all samples, colour only samples with nonzero alpha, so
				  // transparent pixels do not darken edges. Example: alpha 255 red 200 plus a
				  // fully transparent pixel gives alpha 127, red 200.
				  a += ((line[sample] >> 24) & 0xFF);
				  
					if (((line[sample] >> 24) & 0xFF) != 0) {
					
						r += (line[sample] >> 16) & 0xFF;
						g += (line[sample] >> 8) & 0xFF;
						b += line[sample] & 0xFF;
					
					  total++;
				  }
				}
				
				if (total > 0) {
					
					newAlpha[j] = (byte) (a / samples);
					newRed[j] = (byte) (r / total);
					newGreen[j] = (byte) (g / total);
					newBlue[j] = (byte) (b / total);
				  
				} else {
					
					newAlpha[j] = (byte) 0;
					newRed[j] = (byte) 0;
					newGreen[j] = (byte) 0;
					newBlue[j] = (byte) 0;
				}
				
				j++;
			}
		}
		
		 // Vertical pass over the intermediate rows, with the same windows and alpha rule.
		 for (int col = 0; col < newWidth; col++) {
				 
			 for (int row = 0; row < newHeight; row++) {
				
				b = g = total = r = a = 0;
		 	  
		  startY = (row * yratio) >> 13;
				stopY = ((row + 1) * yratio) >> 13;
				
				if (stopY >= origHeight) {
					stopY = origHeight - 1;
				}
		  
		  	samples = ((stopY - startY) + 1);
				
		  	for (int sample = startY; sample <= stopY; sample++) {
				  
					int index = col + (sample * newWidth);
					
					a += newAlpha[index] & 0xFF;
					
					if ((newAlpha[index] & 0xFF) != 0) {
						r += newRed[index] & 0xFF;
						g += newGreen[index] & 0xFF;
						b += newBlue[index] & 0xFF;
					
					  total++;
				  }
				}
				
				if (total > 0) {
					
					 int pixel = ((a / samples) << 24) | ((r / total) << 16) | ((g / total) << 8) |
			  (b / total);
				  newRGB[col + (row * newWidth)] = pixel;
				  
				} else {
					
			  	newRGB[col + (row * newWidth)] = 0;
			  }
			}
		}
	}
	
	
	
	
	// Nearest neighbour scaling
	
	private static void scaleNearest(int[] newRGB, boolean isGrid, Object source, int origX, int origY, int origWidth, int origHeight, int newWidth, int newHeight) {
	
		// Holds one source row, fetched again for each target row.
		int[] line = new int [origWidth];
		
		int xratio = ((origWidth << 13) / newWidth);
		int yratio = ((origHeight << 13) / newHeight);
		
		int j = 0;
		
			for (int row = 0; row < newHeight; row++) {
				
				copyRegion(line, isGrid, source, 0, origWidth, origX, origY + ((row * yratio) >> 13), origWidth, 1);
				
				for (int i = 0; i < newWidth; i++) {
				
				newRGB [j++] = line [(i * xratio) >> 13];
			}
		}
	}
	
	
	
	
	// Copy a region of the source, an Image or the tiles of a resized image, into a 1D array
	private static void copyRegion(int[] newRGB, boolean isGrid, Object source, int offset, int scanlength, int x, int y, int width, int height) {
		
		// false means source is an Image, true a tile grid.
		if (!isGrid) {
			
			TransparentImages.getRGB(newRGB, (Image) source, offset, scanlength, x, y, width, height);

		} else {
			
			copyFromGrid(newRGB, (Image[][]) source, offset, scanlength, x, y, width, height);
		}
	}
	
	
	
	
	// Copy pixels from the tile row that contains y, starting at the tile that contains x

	private static void copyFromGrid(int[] newRGB, Image[][] grid, int offset, int scanlength, int x, int y, int width, int height) {
	
		
		if (grid.length == 1 && grid[0].length == 1) {
		  
			// A single tile can be read directly
			TransparentImages.getRGB(newRGB, grid[0][0], offset, scanlength, x, y, width, height);
		  return;
	  }

		int fullWidth = width;
		int tileY = y;

		int fillStartX = x;
		
		// Find the tile row, tileY becomes the y position inside that row
		for (int y1 = 0; y1 < grid.length; y1++) {
		
			// Example: row heights 32, 32 and y 40: y becomes row 1 and tileY becomes 8.
			if ((y -= grid[y1][0].getHeight()) < 0) {
				
				y = y1;
				y1 = grid.length;
				
			} else {
				
				tileY = y;
			}
		}
		
		// Find the tile column, fillStartX becomes the x position inside that tile
		for (int x1 = 0; x1 < grid[y].length; x1++) {
		
			// Example: column widths 32, 32 and x 40: x becomes column 1 and fillStartX becomes 8.
			if ((x -= grid[y][x1].getWidth()) <= 0) {
				
				x = x1;
				x1 = grid[y].length;
				
			} else {
				
				fillStartX = x;
			}
		}
		
		int chunkWidth = grid[y][x].getWidth() - fillStartX;
		int tileX = fillStartX;
  	
    // Reads tiles left to right, advancing offset by each tile's share, until fullWidth pixels are
    // filled.
    for (int x1 = x; x1 < grid[y].length; x1++) {
    	
    	if (chunkWidth > width) {
    		chunkWidth = width;
    	} else {
    		width -= chunkWidth;
    	}
    	
    	try {
    		// A failing tile is printed and skipped; its pixels in newRGB keep their previous
    		// values.
    		TransparentImages.getRGB(newRGB, grid[y][x1], offset, scanlength, tileX, tileY, chunkWidth, height);
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	if ((offset += chunkWidth) >= fullWidth) {
    		return;
    	}
    	
    	tileX = 0;
    	
    	if (x1 + 1 < grid[y].length) {
    		chunkWidth = grid[y][x1 + 1].getWidth();
    	}
    }
	}
	
	
	/**
	 * A null image keeps the current tiles.
	 */
	private void setImage(Image image) {
		
		if (image != null) {
			tiles = new Image[][] {{image}};
		}
	}
	
	
	/**
	 * Mutable width and height pair filled in by fitSize.
	 */
	private static class Fit {
	  
		public int width;
		public int height;
		
		Fit(int width, int height) {
		  this.width = width;
		  this.height = height;
	  }
  }
}
