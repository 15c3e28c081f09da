/*
 * Shows a modal yes/no question window and reports which button was pressed. The constructor
 * builds everything on a Display of its own. An icon and the message sit side by side in a
 * two-column grid, with a row holding the two buttons underneath. lanzar then opens the window and
 * runs the event loop until a button closes it. It disposes that Display and returns SWT.YES or
 * SWT.NO, so an instance serves for one question only.
 */
package es.altenor.customReports.view;

import es.altenor.customReports.controller.FuncionesGraficas;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class VentanaMensajes {
	/**
	 * Answer handed back by lanzar; it stays 0 if the window closes without either button being
	 * pressed.
	 */
	private int retorno = 0;

	private Display display = null;
	private Shell shell = null;
	
	public VentanaMensajes(String strTitulo, String strMsg, int iIcono){
		display = new Display();
	    shell = new Shell(display, SWT.APPLICATION_MODAL | SWT.TITLE);
	    shell.setText(strTitulo);
	    
	    GridLayout gridLayout = new GridLayout(2, false);
	    gridLayout.marginWidth = 20;
	    gridLayout.marginTop = 20;
	    gridLayout.horizontalSpacing = 20;
	    shell.setLayout(gridLayout);
	    shell.setMinimumSize(400, 100);
	    
	    //Imagen
	    Label label_imagen = new Label(shell, SWT.NONE);
	    // iIcono is one of SWT's system icon constants, such as SWT.ICON_QUESTION, looked up on
	    // the display.
	    label_imagen.setImage(shell.getDisplay().getSystemImage(iIcono));
	    
	    //Mensaje
	    Label label_msg = new Label(shell, SWT.NONE);
	    label_msg.setText(strMsg);
	    label_msg.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	    
	    //Composite botones
	    Composite composite_botones = new Composite(shell, SWT.NONE);
	    // Spans both grid columns so the button row sits under icon and message together.
	    composite_botones.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true, 2, 1));
	    composite_botones.setLayout(new GridLayout(2, true));
	    
	    //Boton Si
	    Button button_si = new Button(composite_botones, SWT.PUSH);
	    button_si.setText("     Si     ");
	    // Si hugs the right edge of its column and No the left edge of its own, so the two equal
	    // columns bring the pair together in the middle.
	    button_si.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 1, 1));
	    button_si.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				retorno = SWT.YES;
				shell.close();
			}
		});
	    
	    //Boton No
	    Button button_no = new Button(composite_botones, SWT.PUSH);
	    button_no.setText("     No     ");
	    button_no.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 1, 1));
	    button_no.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				retorno = SWT.NO;
				shell.close();
			}
		});
	    
	    FuncionesGraficas.aplicarAparienciaShell(shell);
	    FuncionesGraficas.centraVentana(shell);
	    // Packing comes last so the shell is sized to its widgets after the appearance and
	    // position helpers have run.
	    shell.pack();
	}
	
	public int lanzar(){
		shell.open();
		// Dispatches pending events and sleeps when there are none, until a button handler's close
		// disposes the shell.
		while (!shell.isDisposed()) {
	      if (!display.readAndDispatch())
	        display.sleep();
		}
	    // The display was created by the constructor, so it is released here once the window is
	    // gone.
	    display.dispose();
	    return retorno;
	}
}
