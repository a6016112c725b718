package base.forms;

public class BaseForm
{
	public void show()
	{
		// TODO: dorobic
	}
}
