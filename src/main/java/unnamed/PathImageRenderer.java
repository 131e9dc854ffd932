package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

/*
*	Reads a path of move, line and quadratic curve commands and rasterizes
*	it into an anti-aliased image of a single colour.
*/
public final class PathImageRenderer
{
	/**
	 * Each row is one command: its letter in slot 0, then its coordinates in a 0..2048 space.
	 */
	private short commands[][];
	/**
	 * size also bounds the number of Q and T commands, since each curve takes one curveCoords row, or
	 * two when it is split where it turns back vertically.
	 */
	private int commandCount, size;

	/**
	 * Stream layout: size, command count, then for each command a length followed by that many
	 * shorts. Each length must be at least 1, since slot 0 is always written.
	 */
	public PathImageRenderer(DataInputStream pathstream) throws IOException
	{
		size = pathstream.readShort();
		commandCount = pathstream.readShort();
		commands = new short[commandCount][];
		for (int x = 0; x < commandCount; ++x) {
			final short len = pathstream.readShort();
			commands[x] = new short[len];
			commands[x][0] = pathstream.readShort();
			for (int y = 1; y < len; ++y)
				commands[x][y] = pathstream.readShort();
		}
	}

	// Steps t forward (in thousandths) until the curve's y hits currLine; rt gets x and t, or -1
	private static int[] solveCurveForward(int rt[], int v0, int w0,
            final int v1, final int w1,
            int v2, int w2, 
            final int currLine, int lastT)
	{
		// y is compared for equality, so a scan line the curve crosses between two samples is
		// never matched and gives -1.
		final int stepSize = 10;
		int swap = 0;
		final int size = 1000;
		lastT += stepSize;
		// When the control y is below the start y, the end points swap, so t is then measured from
		// the other end.
		if (w1 < w0) {
			swap = w2;
			w2 = w0;
			w0 = swap;
			swap = v2;
			v2 = v0;
			v0 = swap;
		}
		for (int t = lastT; t < size; t += stepSize) {
			// Bernstein weights with t in thousandths: t = 500 gives 250000, 500000 and 250000. A
			// coordinate times 1,000,000 must fit in an int, which holds only up to 2147.
			final int curveY = (w0 * (size - t) * (size - t) + 2 * w1 * (size - t) * t + w2 * t * t) / 1000000;
			if (curveY == currLine) {
				rt[0] = (v0 * (size - t) * (size - t) + 2 * v1 * (size - t) * t + v2 * t * t) / 1000000;
				rt[1] = t;
				return rt;
			}
		}
		rt[0] = -1;
		return rt;
	}

	// Steps t backward (in thousandths) until the curve's y hits currLine; rt gets x and t, or -1
	private static int[] solveCurveReverse(int rt[], final int v0, final int w0,
            final int v1, final int w1,
            final int v2, final int w2, 
            final int currLine, int lastT)
	{
		final int stepSize = 10, size = 1000;
		// Starts one step before lastT and stops before t = 0, so the start point is never
		// sampled.
		lastT -= stepSize;
		for (int t = lastT; t > 0; t -= stepSize) {
			final int curveY = (w0 * (size - t) * (size - t) + 2 * w1 * (size - t) * t + w2 * t * t) / 1000000;
			if (curveY == currLine) {
				rt[0] = (v0 * (size - t) * (size - t) + 2 * v1 * (size - t) * t + v2 * t * t) / 1000000;
				rt[1] = t;
				return rt;
			}
		}
		rt[0] = -1;
		return rt;
	}

	/**
	 * Point of the curve at t = 1/2: (0 + 2 * 100 + 0) / 4 = 50. A curve's y range is taken from
	 * its two ends and this point only.
	 */
	private static int blend(int w0, int w1, int w2)
	{
		return (w0 + 2 * w1 + w2) / 4;
	}

	public final Image render(int color, int scale) throws OutOfMemoryError
	{
		final int unscaled = scale;
		// Four sub-samples per pixel on each axis; shifting right by 2 returns to pixels.
		scale *= 4;
		// Only RGB is kept; alpha comes from each pixel's coverage.
		color &= 0xffffff;
		// One row per command, then one per split curve: min y, max y, x at min y, x slope per line
		// in 1/1024 units, command or curve index, letter.
		final int ytable[][] = new int[commandCount + size][6];
		final short curveCoords[][] = new short[2 * size][6];
		short currX = 0, currY = 0, startY = (short) scale, stopY = 0, stopX = 0, firstPathX = 0, firstPathY = 0, currMaxY, currMinY;
		int xTabPos = 0, yTabPos = 0, horizontals = 0, turns = 0;
		for (int count = 0; count < commandCount; ++count) {
			if (commands[count][0] == 'M' || commands[count][0] == 'm') {
				// Maps 0..2048 onto 0..scale with y flipped: scale 128 and x 1024 give 64, which
				// is pixel 16.
				currX = (short) (scale * commands[count][1] >> 11);
				currY = (short) (scale * (2048 - commands[count][2]) >> 11);
				firstPathX = currX;
				firstPathY = currY;
				// A move adds no edge and its ytable row stays all zero, a zero-height edge that
				// is never collected.
				++horizontals;
			}
			// Z closes the path with an edge back to its first point
			else if (commands[count][0] == 'Z' || commands[count][0] == 'z') {
				short xAtMinY = currX, xAtMaxY = firstPathX;
				int yincr = 0;
				currMinY = currY;
				if (currY > firstPathY) {
					currMinY = firstPathY;
					xAtMinY = firstPathX;
				}
				currMaxY = firstPathY;
				if (firstPathY < currY) {
					currMaxY = currY;
					xAtMaxY = currX;
				}
				if (currMaxY - currMinY == 0) {
					// A flat edge gets 16000 instead of a division by zero; it is never collected.
					yincr = 16000;
				} else {
					// Slope in 10-bit fixed point: dx 8 over dy 4 gives 2048, i.e. 2.0.
					yincr = ((xAtMaxY - xAtMinY << 10) / (currMaxY - currMinY));
				}
				ytable[yTabPos][0] = currMinY;
				ytable[yTabPos][1] = currMaxY;
				ytable[yTabPos][2] = xAtMinY;
				ytable[yTabPos][3] = yincr;
				ytable[yTabPos][4] = (short) count;
				ytable[yTabPos][5] = commands[count][0];
				if (currY == firstPathY) ++horizontals;
				// Extra coordinates on Z move the current point without adding an edge.
				if (commands[count].length > 1) {
					currX = (short) (scale * commands[count][1] >> 11);
					if (commands[count].length > 2) {
						currY = (short) (scale * (2048 - commands[count][2]) >> 11);
					}
				}
			}
			// Line to an absolute point
			else if (commands[count][0] == 'L' || commands[count][0] == 'l') {
				final short endX = (short) (scale * commands[count][1] >> 11);
				final short endY = (short) (scale * (2048 - commands[count][2]) >> 11);
				short xAtMinY = currX, xAtMaxY = endX;
				int yincr = 0;
				currMinY = currY;
				if (currY > endY) {
					currMinY = endY;
					xAtMinY = endX;
				}
				currMaxY = endY;
				if (endY < currY) {
					currMaxY = currY;
					xAtMaxY = currX;
				}
				if (currMaxY - currMinY == 0) {
					yincr = 16000;
				} else {
					yincr = ((xAtMaxY - xAtMinY << 10) / (currMaxY - currMinY));
				}
				ytable[yTabPos][0] = currMinY;
				ytable[yTabPos][1] = currMaxY;
				ytable[yTabPos][2] = xAtMinY;
				ytable[yTabPos][3] = yincr;
				ytable[yTabPos][4] = (short) count;
				ytable[yTabPos][5] = commands[count][0];
				if (currY == endY) ++horizontals;
				currX = endX;
				currY = endY;
			}
			// Horizontal line
			if (commands[count][0] == 'H' || commands[count][0] == 'h') {
				final short endX = (short) (scale * commands[count][1] >> 11);
				final int yincr = 0;
				ytable[yTabPos][0] = currY;
				ytable[yTabPos][1] = currY;
				ytable[yTabPos][2] = currX;
				ytable[yTabPos][3] = (short) yincr;
				ytable[yTabPos][4] = (short) count;
				ytable[yTabPos][5] = commands[count][0];
				++horizontals;
				currX = endX;
			}
			// Vertical line
			if (commands[count][0] == 'V' || commands[count][0] == 'v') {
				// Integer.MIN_VALUE, which no computed slope reaches, stops the per-line x step, so a
				// vertical edge keeps its x.
				final int yincr = Integer.MIN_VALUE;
				final short endY = (short) (scale * (2048 - commands[count][1]) >> 11);
				currMinY = currY;
				if (currY > endY) {
					currMinY = endY;
				}
				currMaxY = endY;
				if (endY < currY) {
					currMaxY = currY;
				}
				ytable[yTabPos][0] = currMinY;
				ytable[yTabPos][1] = currMaxY;
				ytable[yTabPos][2] = currX;
				ytable[yTabPos][3] = yincr;
				ytable[yTabPos][4] = (short) count;
				ytable[yTabPos][5] = commands[count][0];
				if (currY == endY) ++horizontals;
				currY = endY;
			}
			// Quadratic curve: control point and end point
			if (commands[count][0] == 'Q' || commands[count][0] == 'q'
					|| commands[count][0] == 'T' || commands[count][0] == 't') {
				// Q and T share one layout: control x, control y, end x, end y. Lowercase letters
				// are read as absolute too.
				int controlX = (short) (scale * commands[count][1] >> 11);
				final short endX = (short) (scale * commands[count][3] >> 11);
				short controlY = (short) (scale * (2048 - commands[count][2]) >> 11);
				final short endY = (short) (scale * (2048 - commands[count][4]) >> 11);
				// A control point above or below both ends makes the curve turn back at
				// y = (y0 * y2 - y1 * y1) / (y0 - 2 * y1 + y2), so a line crosses it twice. The part
				// up to the turn becomes a curve edge of its own in a row past the commands, and the
				// rest goes on below as a curve from the turn.
				if ((controlY - currY) * (controlY - endY) > 0) {
					final int num = currY - controlY, den = currY - 2 * controlY + endY;
					final short turnY = (short) ((currY * endY - controlY * controlY) / den);
					final short c0 = (short) (currX + (controlX - currX) * num / den);
					final short c1 = (short) (controlX + (endX - controlX) * num / den);
					final short turnX = (short) (c0 + (c1 - c0) * num / den);
					curveCoords[xTabPos] = new short[] {currX, currY, c0, turnY, turnX, turnY};
					ytable[commandCount + turns] = new int[] {Math.min(currY, turnY), Math.max(currY, turnY),
							currY < turnY ? currX : turnX, -1, xTabPos, commands[count][0]};
					++xTabPos;
					++turns;
					currX = turnX;
					currY = controlY = turnY;
					controlX = c1;
				}
				short xAtMinY = currX;
				final short midY = (short) blend(currY, controlY, endY);
				final short midX = (short) blend(currX, controlX, endX);
				currMinY = currY;
				if (currY > endY) {
					currMinY = endY;
					xAtMinY = endX;
				}
				if (currMinY > midY) {
					currMinY = midY;
					xAtMinY = midX;
				}
				currMaxY = currY;
				if (currY < endY) {
					currMaxY = endY;
				}
				if (currMaxY < midY) {
					currMaxY = midY;
				}
				curveCoords[xTabPos][0] = currX;
				curveCoords[xTabPos][1] = currY;
				curveCoords[xTabPos][2] = (short) controlX;
				curveCoords[xTabPos][3] = controlY;
				curveCoords[xTabPos][4] = endX;
				curveCoords[xTabPos][5] = endY;
				ytable[yTabPos][0] = currMinY;
				ytable[yTabPos][1] = currMaxY;
				ytable[yTabPos][2] = xAtMinY;
				// -1 marks a curve; column 4 then indexes curveCoords instead of the command list.
				ytable[yTabPos][3] = -1;
				ytable[yTabPos][4] = (short) xTabPos;
				ytable[yTabPos][5] = commands[count][0];
				currX = endX;
				currY = endY;
				++xTabPos;
				if (currMaxY > stopY) {
					stopY = currMaxY;
				}
				if (currMinY < startY) {
					startY = currMinY;
				}

			}
			++yTabPos;
			if (currY < startY) startY = currY;
			if (currY > stopY) stopY = currY;
			if (currX > stopX) stopX = currX;
		}
		final int basicAllocation = commandCount - horizontals + turns;
		// Reduces to stopY - startY + 4 sub-lines.
		final int sc = ((scale) - (startY) - ((scale) - stopY)) + 4;
		// The image is 1.5 times the requested size tall: 32 gives 48 rows.
		final int imageHeight = unscaled + (unscaled >> 1);
		final int quad = stopX + 4;
		final int imageWidth = (stopX >> 2) + 1;
		final int pixelCount = (imageHeight * imageWidth);
		final int scans = sc >> 2;
		int yfinal = 0, ytlight = pixelCount, yfinish = 0, ycomp = -4;
		int xtable[][];
		int pix[];
		int currArray[];
		int implxtable[][];
		try {
			xtable = new int[basicAllocation][6];
			pix = new int[pixelCount];
			currArray = new int[2];
			implxtable = new int[basicAllocation][5];
		} catch (OutOfMemoryError e) {
			// error impossible to render due to memory
			System.gc();
			throw e;
		}
		for (int x = 0; x < basicAllocation; ++x) {
			// Free slots: -1 marks them inactive and x 16000 sorts them after every real edge.
			xtable[x][0] = -1;
			xtable[x][1] = 16000;
		}
		int firstRow = startY >> 2;
		if (firstRow < 0) {
			firstRow = 0;
		}
		// Each output row is built from four sub-rows of scan lines
		for (int curScan = 0; curScan <= scans; ++curScan) {
			int base = (curScan + firstRow) * imageWidth;
			// localScan carries over between rows; starting at -4 makes the first row take the
			// four sub-lines above startY.
			int localScan = ycomp;
			for (int counts = 0; (localScan) < (sc) && counts < 4; counts++, ++localScan) {
				// Clear the list of edges starting on this line
				for (int z = 0; z < basicAllocation; ++z) {
					implxtable[z][0] = -1;
				}

				// Collect the non-horizontal edges that start on this line
				int currNW;
				int pos = 0;
				for (int count = 0; count < ytable.length; ++count) {
					// An edge enters only on its exact top line; setting its min y to -1 keeps it
					// from entering twice.
					if ((currNW = ytable[count][0]) == (startY + (localScan))) {
						if (ytable[count][1] != currNW)
							if (ytable[count][5] == 'M' || ytable[count][5] == 'm') {
							} else {
								implxtable[pos][0] = ytable[count][1];
								implxtable[pos][1] = ytable[count][2];
								implxtable[pos][2] = ytable[count][3];
								implxtable[pos][3] = ytable[count][4];
								implxtable[pos][4] = ytable[count][5];
								++pos;
								ytable[count][0] = -1;
							}
					}
				}
				for (int x = 0; x < basicAllocation; ++x) {
					if (implxtable[x][0] == -1) {
						x = basicAllocation;
					} else {
						xtable[yfinal][0] = implxtable[x][0];
						xtable[yfinal][1] = implxtable[x][1];
						xtable[yfinal][2] = implxtable[x][2];
						xtable[yfinal][3] = implxtable[x][3];
						// Column 4 restarts at 0: the fraction carry for a line, the t position
						// for a curve.
						xtable[yfinal][4] = 0;
						xtable[yfinal][5] = implxtable[x][4];
						++yfinal;
					}
				}
				// Retire edges that end on this line
				for (int count = 0; count < yfinal; ++count) {
					// An edge covers min y up to but not including max y, so two edges meeting at
					// a vertex are not both counted there.
					if ((currNW = xtable[count][0]) <= (localScan + startY)) {
						xtable[count][0] = -1;
						xtable[count][1] = 16000;
					}
				}
				// pre counts entries that survive retiring; the sort loop starts at index 1, so
				// slot 0 is checked here.
				int pre = yfinal;
				if (xtable[0][0] == -1) {
					--pre;
				}
				// Insertion sort of the active edges by x
				for (int first = 1; first < yfinal; ++first) {
					final int t0 = xtable[first][0];
					final int t1 = xtable[first][1];
					final int t2 = xtable[first][2];
					final int t3 = xtable[first][3];
					final int t4 = xtable[first][4];
					final int t5 = xtable[first][5];
					if (t0 == -1) {
						--pre;
					}
					currNW = t1;
					int find = first;
					while (find > 0 && xtable[find - 1][1] > currNW) {
						xtable[find][0] = xtable[find - 1][0];
						xtable[find][1] = xtable[find - 1][1];
						xtable[find][2] = xtable[find - 1][2];
						xtable[find][3] = xtable[find - 1][3];
						xtable[find][4] = xtable[find - 1][4];
						xtable[find][5] = xtable[find - 1][5];
						--find;
					}
					xtable[find][0] = t0;
					xtable[find][1] = t1;
					xtable[find][2] = t2;
					xtable[find][3] = t3;
					xtable[find][4] = t4;
					xtable[find][5] = t5;
				}
				// Retired entries sorted to the end are cut off by shrinking yfinal.
				if (pre >= 0) yfinal = pre;
				// Sub-line y fills output row (y + 4) >> 2: y 10 lands in row 3.
				int currMul = ((localScan) + startY + 4) >> 2;
				currMul *= imageWidth;
				// Even-odd fill: each span runs from an even-indexed crossing to the next one.
				for (int x = 0; x < yfinal; x += 2) {
					int ycoord = xtable[x + 1][1];
					int start = xtable[x][1];
					for (int mx = start; mx < ycoord; ++mx) {
						if (mx < quad && mx >= 0) {
							// Four horizontal sub-samples share a pixel, so a pixel gains up to 4
							// per sub-line and 16 per row.
							++pix[currMul + (mx >> 2)];
							ytlight = Math.min(ytlight, currMul + (mx >> 2));
							yfinish = Math.max(yfinish, currMul + (mx >> 2));
						}
					}
				}
				// Now do update xtable for next scan line (incremental).
				for (int counter = 0; counter < yfinal; ++counter) {
					if (xtable[counter][5] == 'Q' || xtable[counter][5] == 'q' ||
							xtable[counter][5] == 'T' || xtable[counter][5] == 't') {
						final int index = xtable[counter][3];
						final short f0 = curveCoords[index][0];
						final short f1 = curveCoords[index][1];
						final short g0 = curveCoords[index][2];
						final short g1 = curveCoords[index][3];
						final short h0 = curveCoords[index][4];
						final short h1 = curveCoords[index][5];
						if (f1 > h1) {
							if (xtable[counter][4] == 0) {
								// the reverse walk starts at the end of the curve
								xtable[counter][4] = 1000;
							}
							currArray = solveCurveReverse(currArray, f0, f1, g0, g1, h0, h1,
									startY + localScan + 1, xtable[counter][4]);
						} else {
							currArray = solveCurveForward(currArray, f0, f1, g0, g1, h0, h1,
									startY + localScan + 1, xtable[counter][4]);
						}
						// With no hit the curve keeps its x for the next line.
						if (currArray[0] != -1) {
							xtable[counter][1] = (short) currArray[0];
							xtable[counter][4] = (short) currArray[1];
						}
					} else if (xtable[counter][2] != Integer.MIN_VALUE) {
						int dec = xtable[counter][4];
						// The whole part of the slope is added every line and the fraction
						// carried: 1536 (1.5) moves x by 1, then by 2. For a negative slope & 1023
						// stays positive and >> 10 rounds down: -1536 is -2 plus 512/1024.
						dec += xtable[counter][2] & 1023;
						int adj = 0;
						if (dec > 1023 || dec < -1023) {
							adj = dec >> 10;
							dec &= 1023;
						}
						currNW = xtable[counter][1];
						currNW = (short) (currNW + (xtable[counter][2] >> 10) + adj);
						xtable[counter][1] = currNW;
						xtable[counter][4] = dec;
					}
				}
				ycomp = localScan + 1;
			}
			for (int x = 0; x < imageWidth; ++x) {
				// 16 hits become 255 (16 * 255 >> 4); 8 become 127.
				pix[base + x] = (pix[base + x] * 0xff) >> 4;// scale count
				pix[base + x] = color | (pix[base + x] << 24);
			}
		}
		return Image.createRGBImage(pix, imageWidth, imageHeight, true);
	}
}
