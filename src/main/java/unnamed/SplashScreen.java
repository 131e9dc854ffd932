package unnamed;

import com.veltenia.midlet.GekkoMIDlet;
import com.veltenia.vodafonemclaren.MIDlet;

import javax.microedition.lcdui.Graphics;

public final class SplashScreen extends ContentPanel implements Tickable {

	/**
	 * This indexes the layout tables below, each with three entries, so it must stay within 0 to
	 * 2.
	 */
	public static int sizeIndex = 0;
	public static int[] xOffsets = {12,8,7};
	public static int[] xSpacings = {33,25,18};
	public static int[] yOffsets = {47,34,25};
	public static int[] yGaps = {19,13,10};
	public static int[] barOffsets = {21,15,11};
	
	private final MIDlet appMidlet;
	
	private TiledImage logo;
	private TiledImage car;
	private TiledImage header;
	private TiledImage footer;
	private TiledImage lights;
	private TiledImage bar;
	private TiledImage litUp;
	
	private int step = 0;
	/**
	 * Static, so once set, every later SplashScreen paints nothing.
	 */
	private static volatile boolean finished = false;
	private static boolean skipRequested = false;
	private static int lightsOffset = 0;
	private static EasingTimer progress;
	
	/**
	 * Creates a new splash screen with the specified Java MIDlet.
	 * 
	 * @param midlet The Java MIDlet to control the application.
	 */
	public SplashScreen(MIDlet midlet) {
		super(midlet);
		this.appMidlet = midlet;

		setPanelNames(new String[] {"splash"}, new String[] {"s"}); //$NON-NLS-1$ //$NON-NLS-2$
		this.showBack = false;
		this.showChrome = false;
		GekkoMIDlet.getCanvas().addTickable(this);
		
        
		this.logo = midlet.images.getImage("logo"); //$NON-NLS-1$
		progress = new EasingTimer(3, 10000);
	}

	/**
	 * Paints the splash screen.
	 * 
	 * @param g The Graphics object to paint on.
	 * @param paddingX The padding along the x axis.
	 * @param yCoord The padding along the y axis.
	 * @param cb The Viewport object holding the dimensions and position of the display.
	 */
	public void paint (Graphics g, int paddingX, int yCoord, Viewport cb){
		if (finished)
			return;
		
		// Draw background
		if (step < 2) {
			// Steps 0 and 1 show only the logo. The other images are loaded at step 1 and first
			// used from step 2.
			g.setColor(0xE60000);
			g.fillRect(0, 0, GekkoMIDlet.getScreenWidth(), GekkoMIDlet.getScreenHeight());

			logo.draw(g, GekkoMIDlet.getScreenWidth()/2, GekkoMIDlet.getScreenHeight()/2, 3);
		} else {
			g.setColor(0xFFFFFF);
			g.fillRect(0, 0, GekkoMIDlet.getScreenWidth(), GekkoMIDlet.getScreenHeight());

			int heightToPad = GekkoMIDlet.getScreenHeight();
			
			// Draw header
			header.draw(g, GekkoMIDlet.getScreenWidth()/2, header.getHeight3()/2, 17);
			// Reserves twice the header and footer height. The car and lights are drawn only if
			// the remaining space exceeds their height.
			heightToPad -= 2*header.getHeight3();
			
			// Draw footer
			footer.draw(g, GekkoMIDlet.getScreenWidth()/2, GekkoMIDlet.getScreenHeight()-footer.getHeight3()/2, 33);
			heightToPad -= 2*footer.getHeight3();
			
			if (heightToPad > car.getHeight3()) {
				// Draw car
				car.draw(g, GekkoMIDlet.getScreenWidth()/2+lightsOffset, GekkoMIDlet.getScreenHeight()-2*footer.getHeight3(), 33);
				heightToPad -= car.getHeight3();
				heightToPad -= header.getHeight3();
			}
			
			if (heightToPad > lights.getHeight3()) {
				// Draw bar.
				for(int i = 0; i< GekkoMIDlet.getScreenWidth(); i++)
					bar.draw(g, i, barOffsets[sizeIndex]+2*header.getHeight3(), 20);
				
				lights.draw(g, GekkoMIDlet.getScreenWidth()/2, 2*header.getHeight3(), 17);

				// Draw the lit-up lights
				int visualStep = step-2;
				if (visualStep > 5)
					visualStep = 0;
				
				int startY = yOffsets[sizeIndex]+2*header.getHeight3(); // Slight offset 
				int startX = (GekkoMIDlet.getScreenWidth() - lights.getWidth2()) / 2 + xOffsets[sizeIndex];
				
				if (visualStep > 0) {
					for (int i=0; i<visualStep; i++) {
						// From the fourth light on, smaller layouts shift one pixel left.
						int pad = 0;
						if (i >=3 && sizeIndex > 0)
							pad = 1;
						litUp.draw(g, startX + i*xSpacings[sizeIndex] - pad, startY, 20);
						litUp.draw(g, startX + i*xSpacings[sizeIndex] - pad, startY+yGaps[sizeIndex], 20);
					}
				}
			}
		}
		 
	}

	/**
	 * Returns the time when the MIDlet wants to update the splash screen animation.
	 */
	public long nextUpdateTime() {
		// Sequence: logo for 500 ms, load images, another 500 ms, then one more light every 700 ms
		// until step 7. It then waits for skipSplash, animates the car and hands over to the
		// application.
		if (step == 0) {
			step++;
			return System.currentTimeMillis()+500;
		} else if (step == 1) {
			car = appMidlet.images.getImage("splashCar");  //$NON-NLS-1$
			header = appMidlet.images.getImage("splashHeader");  //$NON-NLS-1$
			footer = appMidlet.images.getImage("splashFooter");  //$NON-NLS-1$
			lights = appMidlet.images.getImage("splashLights");  //$NON-NLS-1$
			litUp = appMidlet.images.getImage("splashLitUp");  //$NON-NLS-1$
			bar = appMidlet.images.getImage("splashBar");  //$NON-NLS-1$
			step++;
			return System.currentTimeMillis()+500;
		} else if (step < 7) {
			step++;
			((GekkoMIDlet)appMidlet).requestRepaint();
			return System.currentTimeMillis()+700;
		} else if (step == 7) {
			// Polls every 100 ms and stays at step 7 until skipSplash has been called.
			if (skipRequested) {
				// Eases the car's x offset over 800 ms to half of the display width plus car
				// width; 240 and 100 give 170.
				progress.restart(3, 800, 0, (GekkoMIDlet.getScreenWidth() + car.getWidth2())/2);
				progress.start();
				step++;
			}
			return System.currentTimeMillis()+100;
		} else if (step == 8) {
			lightsOffset = progress.value();
			((GekkoMIDlet)appMidlet).requestRepaint();
			if (progress.isFinished()) {
				step++;
				return System.currentTimeMillis()+10;
			}
			return System.currentTimeMillis()+10;
		} else {
			// Stops painting, starts the application and unregisters this tickable.
			finished = true;
			((GekkoMIDlet)appMidlet).startApplication();
			GekkoMIDlet.getCanvas().removeTickable(this);
			return 0;
		}
	}

	/**
	 * Request that the splash screen should be skipped.
	 */
	public static void skipSplash() {
		// Static, so it may be called at any time, but it only takes effect at step 7.
		skipRequested = true;
	}
}
