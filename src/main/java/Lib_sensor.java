// Touch state: M's pointer methods write it, M.mainLoop reads it each frame.
public class Lib_sensor
{
	public static int state,x,y;

	public static void init()
	{
		state = 0;
		x = 0;
		y = 0;
	}

	// state 1 while the pointer is down, 0 when it is up; x, y the last point pressed or dragged to
	public static void pointer(int s, int px, int py)
	{
		state = s;
		x = px;
		y = py;
	}

	public static int pointer_state()
	{
		return state;
	}

	public static int pointer_dragged_x()
	{
		return x;
	}

	public static int pointer_dragged_y()
	{
		return y;
	}
}
