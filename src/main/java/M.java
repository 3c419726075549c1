import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class M extends GameCanvas implements Runnable
{
	public static Image I;
	public static Graphics G;
	/**
	 * KC keeps the last pressed key until vihod or progi reads it and sets it to 0, while KP holds
	 * the key only until it is released.
	 */
	public static int KC,key;
	public static Image mish,fon,m1,help;
	public static int x,y;
	public static Image pusk,menu,off;
	/**
	 * sx and sy hold the first drag position that mainLoop records. ch, min and sek hold the clock
	 * time.
	 */
	public static int a,sx,sy,ch,min,sek,time;
	public static String clock;
	public static M T;
	public static int[] IC;
	public static Random RNG;
	public static int KP;
	public static int den,mesyac,god,pokaz;


	public M()
	{
		super(false);
		setFullScreenMode(true);
	}

	public void paint(Graphics gc)
	{
		gc.drawImage(I, 0, 0,gc.TOP | gc.LEFT);
	}

	public void run()
	{
		try
		{
			mainLoop();
		}
		catch(Exception e)						{e.printStackTrace();}
	}

    public void keyPressed(int keyCode)
	{
		KC = keyCode;
		KP = keyCode;
	}

	public void keyReleased(int keyCode)
	{
		KP = 0;
	}

	public void pointerPressed(int px, int py)
	{
		Lib_sensor.pointer(1, px, py);
	}

	public void pointerDragged(int px, int py)
	{
		Lib_sensor.pointer(1, px, py);
	}

	public void pointerReleased(int px, int py)
	{
		Lib_sensor.state = 0;
	}

	static public void myclock()throws Exception
	{
		int t=time;
		// The time is kept in whole seconds. The first call always refreshes the clock, because
		// time starts at 0.
		time=(int)(System.currentTimeMillis()/1000);
		// hours and minutes are refreshed once per minute, on the first frame of a new minute
		if(time/60!=t/60)
		{
			Calendar c = Calendar.getInstance();
			c.setTime(new Date((long)(time)*1000));
			ch=c.get(Calendar.HOUR_OF_DAY);
			min=c.get(Calendar.MINUTE);
		}
		Calendar s = Calendar.getInstance();
		s.setTime(new Date((long)(time)*1000));
		// The seconds are updated on every call, but only the hours and minutes are drawn.
		sek=s.get(Calendar.SECOND);
		G.setColor(0, 0, 0);
		G.setFont(Font.getFont(Font.FACE_SYSTEM,Font.STYLE_PLAIN, Font.SIZE_SMALL));
		// The four branches pad each part to two digits, so ch=7 and min=5 draw as 07:05.
		if(ch > 9 && min > 9)
			G.drawString("" + ch + ':' + min ,105 , 301, G.TOP | G.LEFT);
		if(ch < 10 && min >9)
			G.drawString("" + '0' + ch + ':' + min ,105 , 301, G.TOP | G.LEFT);
		if(ch > 9 && min < 10)
			G.drawString("" + ch + ":" + 0 + min ,105 , 301, G.TOP | G.LEFT);
		if(ch < 10 && min < 10)
			G.drawString("" + '0' + ch + ":" + 0 + min ,105 , 301, G.TOP | G.LEFT);
	}

	static public void vihod() throws Exception
	{
		G.setColor(27,134,205);
		G.fillRect(0,0,240,20);
		G.drawImage(off, 225, 0, G.TOP | G.LEFT);
		// Exiting needs the cursor over the off icon in the top-right corner, with 5 held or a
		// fire key pressed.
		if(x>225 & y<15 & KP==KEY_NUM5)
		{
			FW.fw.destroyApp(true);
			Thread.currentThread().join();
			Thread.sleep(1000);
		}
		// KC is cleared once it has been read, so a single press is acted on only once.
		int k = KC;
		KC = 0;
		if(x>225 & y<15 & k != 0 && T.getGameAction(k) == FIRE)
		{
			FW.fw.destroyApp(true);
			Thread.currentThread().join();
			Thread.sleep(1000);
		}
		// A label is shown while the cursor hovers over the icon.
		if(x>225 & y<15)
		{
			G.setColor(255,255,255);
			G.fillRoundRect(140,25,91,20,5,5);
			G.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
			G.setColor(0, 0, 0);
			G.drawString("Выйти из ОС",142,25,G.TOP | G.LEFT);
		}

	}

	// shows the help screen until '#' is pressed
	static public void progi() throws Exception
	{
		boolean b =false;
		int n =0;
		do
		{
			// n holds the key from the previous pass, so the screen closes one pass after '#' is
			// read. The clock and cursor are not redrawn while this loop runs.
			if(n==KEY_POUND)
			{
				b=true;
			}
			n =KC;
			KC = 0;
			G.drawImage(help, 0, 20 , G.TOP | G.LEFT);
			T.repaint();
			T.serviceRepaints();
			Thread.sleep(1);
		}while(!b);
		pokaz=0;
	}

	static public void menup() throws Exception
	{
		G.drawImage(menu, 0, 0 , G.TOP | G.LEFT);
		// Holding 5 over the top-left corner opens help. mainLoop stays blocked inside progi until
		// progi returns.
		if(x<40 & y<20 & KP==KEY_NUM5)
		{
			pokaz=-1;
		}
		if(pokaz==-1)
		{
			progi();
		}
	}

	public static void mainLoop()throws Exception
	{
		RNG = new Random();
		IC = new int[25];
		KC = 0;
		KP = 0;
		// These 1×1 placeholders are replaced by the PNG resources loaded below.
		mish = Image.createImage(1, 1);
		fon = Image.createImage(1, 1);
		m1 = Image.createImage(1, 1);
		pusk = Image.createImage(1, 1);
		menu = Image.createImage(1, 1);
		off = Image.createImage(1, 1);
		help = Image.createImage(1, 1);
		key=0;
		x=0;
		y=0;
		a=0;
		sx = 0;
		sy = 0;
		ch=0;
		min=0;
		sek=0;
		time=0;
		clock=new String();
		den=0;
		mesyac=0;
		god=0;
		pokaz=0;
		Lib_sensor.init();
		x=30;
		y=30;
		fon = Image.createImage("/fon.png");
		mish = Image.createImage("/mish.png");
		m1 = Image.createImage("/m1.PNG");
		off = Image.createImage("/off.png");
		menu = Image.createImage("/puskMenu.png");
		help = Image.createImage("/help.png");
		while (true)
		{
			key=KP;
			// Each frame moves the cursor by 3 pixels while the key is held.
			if (key ==KEY_NUM6) x+=3;
			if (key ==KEY_NUM4) x-=3;
			if (key ==KEY_NUM2) y-=3;
			if (key ==KEY_NUM8) y+=3;
			// number keys move by their own lines above, so only other keys move by game action
			int action = (key != 0 && (key < KEY_NUM0 || key > KEY_NUM9)) ? T.getGameAction(key) : 0;
			if (action == UP) y-=3;
			if (action == DOWN) y+=3;
			if (action == LEFT) x-=3;
			if (action == RIGHT) x+=3;
			if (key ==KEY_NUM1) {x-=3;y-=3;}
			if (key ==KEY_NUM3) {x+=3;y-=3;}
			if (key ==KEY_NUM7) {x-=3;y+=3;}
			if (key ==KEY_NUM9) {x+=3;y+=3;}

			Thread.sleep(20);
			// The cursor is clamped to 0..238 and 0..317, so x=237 moved right becomes 238 rather
			// than 240.
			if(x < 0)
				x = 0;
			if(x > (240 - 2))
				x = (240 - 2);
			if(y < 0)
				y = 0;
			if(y > (400 - 83))
				y = (400 - 83);
			a = Lib_sensor.pointer_state();

			// The drag position is stored the first time the state is 1 while both values are
			// still zero. Nothing here resets them.
			if(a == 1 && sx == 0 & sy == 0)
			{
				sx = Lib_sensor.pointer_dragged_x();
				sy = Lib_sensor.pointer_dragged_y();
			}
			G.drawImage(fon, 0, 0,G.TOP | G.LEFT);
			G.drawImage(m1, 0, 400 - 100 , G.TOP | G.LEFT);
			myclock();
			vihod();
			menup();
			// The cursor is drawn last so that it stays above everything else.
			G.drawImage(mish, x, y , G.TOP | G.LEFT);
			M.T.repaint();
			M.T.serviceRepaints();

			if(false)
			{
				FW.fw.destroyApp(true);
				return;
			}
		}
	}


}
