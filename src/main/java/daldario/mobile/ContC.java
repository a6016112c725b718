package daldario.mobile;

import org.eclipse.swt.widgets.Composite;

/**
 * 
 * klasa czary mary do przesyłania kontenera gui to różnych miejsc
 * 
 * 
 */
public class ContC extends Composite {

	public ContC(Composite arg0, int arg1) {
		super(arg0, arg1);
	}

}
