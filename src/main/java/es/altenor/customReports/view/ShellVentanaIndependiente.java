package es.altenor.customReports.view;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.controller.FuncionesGraficas;

import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.events.ShellAdapter;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;
import org.eclipse.swt.widgets.Widget;

/**
 * Shell principal de configuracion de la aplicacion.
 * Esta clase define el estilo de la pantalla general de configuracion de la herramienta.
 */
public abstract class ShellVentanaIndependiente {	
	/**
	 * The instance is stored on its shell under this key so code holding only the Shell can reach
	 * the owning window.
	 */
	public static final String STR_DATA_SHELL_INDEPENDIENTE = "shell_independiente"; 
	protected Shell shell;	
	private ToolBar bar;
	private ShellVentanaIndependiente ventanaPadre = null;
	private Widget widgetConElementosFlotantes = null;
	private Shell shell_padre = null;
		
	ResourceBundle cadenas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas");
	ResourceBundle cadenasNot = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosNotificacion");
	
		
	/**
	 * 
	 * @param parent shell padre; si es null se crea la ventana sobre un nuevo Display
	 * @param style
	 * @param ventanaPadre
	 * @param listaBotonActivo botones que se muestran en la barra de herramientas
	 */
	public ShellVentanaIndependiente(Shell parent, int style, ShellVentanaIndependiente ventanaPadre, String[] listaBotonActivo){
		this.ventanaPadre = ventanaPadre;
				
		this.shell_padre = parent;
		// A null parent gives this window a Display of its own, which the loop in lanzar then
		// runs.
		if (shell_padre != null) {
			this.shell = new Shell(parent, style);
		} else {
			this.shell = new Shell(new Display(), style);
		}
		
		//El shell debe estar ligado a cada clase de forma independiente para que cada una tenga sus propios widgets que se
		//destruyen cuando se cierra la ventana
		this.shell.setData(STR_DATA_SHELL_INDEPENDIENTE, this);
	
		//Logo de la ventana
		final Image logo = new Image(shell.getDisplay(), ShellVentanaIndependiente.class.getResourceAsStream("/es/altenor/customReports/view/images/logotipoPequeno.png"));
		shell.setImage(logo);
		shell.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				logo.dispose();
			}
		});
		
		//Creamos el layout general
		shell.setLayout(new GridLayout(1, true));	
		
		
		//Creamos la barra con los botones
		crearComponenteToolBar(listaBotonActivo);
				
		//Al pulsar escape se cierra la ventana
		shell.addListener(SWT.Traverse, new Listener() {
			
			@Override
			public void handleEvent(Event e) {
				if(e.detail == SWT.TRAVERSE_ESCAPE){
					cerrarVentana();					
				}
				
			}
		});
		// filtro is already set here, because instance field initializers run before the
		// constructor body.
		aniadirFiltroValidacion();
	}
			
	
	/**
	 * Centra y abre la ventana y la mantiene lanzada hasta que se destruya.
	 */
	public void lanzar(){
		//Centramos la ventana en la pantalla
		shell.pack();
		// Packed first so centring uses the final size.
		FuncionesGraficas.centraVentana(this.shell);
		shell.open();
		Display display = shell.getDisplay();
		// An SWTException raised while dispatching is logged and ends the loop.
		try {
			//Lanzamos el shell principal y lo tenemos lanzado hasta que se destruya
			while (!this.shell.isDisposed()) {
			  if (!this.shell.getDisplay().readAndDispatch()) 
				  this.shell.getDisplay().sleep();
			}
		
		} catch (SWTException e) {
			ConectorCustomReports.sendLog(e, e.getMessage());			
		}
		
		if(shell_padre==null && !display.isDisposed())
			//Liberamos la memoria de todos los widgets de la pantalla
			display.dispose();		
	}	
	
	/**
	 * Walks up the whole chain of ancestor windows removing each one's key filter, so only the
	 * newest window reacts to Esc and F2.
	 */
	private void eliminarListenerVentanaPadre(){
		if(ventanaPadre!=null){
			ventanaPadre.getShell().getDisplay().removeFilter(SWT.KeyDown, ventanaPadre.filtro);
			if(ventanaPadre.getVentanaPadre()!=null){
				ventanaPadre.getVentanaPadre().eliminarListenerVentanaPadre();
			}			
		}
	}
	
	public ShellVentanaIndependiente getVentanaPadre(){
		return ventanaPadre;
	}
	
	/**
	 * The filter is registered on the Display, so it receives KeyDown from every shell of that
	 * display, not only this one.
	 */
	private void aplicarFiltroValidacion(){
		shell.getDisplay().addFilter(SWT.KeyDown, filtro);
	}
	
	/**
	 * Only one window of a chain listens at a time: opening a child removes the filters of all its
	 * ancestors and adds its own; closing it removes its own and restores only the direct
	 * parent's, which restores its own parent's when it closes in turn.
	 */
	private void aniadirFiltroValidacion(){
		// Eliminar los listener de las ventanas padre
		eliminarListenerVentanaPadre();
		// Añadir los listener de hijo
		aplicarFiltroValidacion();
		// Añadir los listener de ventana actual a fin de controlar su ciclo de vida
		shell.addShellListener(new ShellAdapter() {
			public void shellClosed(ShellEvent e) {
				shell.getDisplay().removeFilter(SWT.KeyDown, filtro);
				if (ventanaPadre!=null)
					ventanaPadre.aplicarFiltroValidacion();
			}
		});
	}
	
	
	public Shell getShell(){
		return this.shell;
	}
	
	
	/**
	 * Metodo que permite abstraerse de todo lo que tiene que ver con la definicion 
	 * para la seleccion de un fichero
	 */
	public abstract void mostrarSeleccionFichero();
	
	/**
	 * Metodo que permite abstraerse de todo lo que tiene que ver con la definicion 
	 * para la seleccion de un directorio
	 */
	public abstract void mostrarSeleccionDirectorio();
	
	/**
	 * Metodo que permite abstraerse de todo lo que tiene que ver con la definicion 
	 * para la seleccion de un fichero o un directorio
	 */
	public abstract void mostrarSeleccionFicheroODirectorio();
	
	
	protected abstract void validarVentana();
		
	protected abstract void cerrarVentana();	
	
	protected abstract void establecerNavegacionEntreControles();
	
	/**
	 * Metodo que permite configurar el comportamiento de los controles de entrada y salida e informacion
	 */
	public abstract void configurar();
	
	public abstract void guardarInformacion();
	
	/**
	 * The same object is passed to addFilter and removeFilter, so it must not be replaced after
	 * construction.
	 */
	protected Listener filtro = new Listener()
	{
	    public void handleEvent(Event event)
	    {
	    	//ESC
	        if(event.keyCode == SWT.ESC)
	        	cerrarVentana();
	        
	        //F2
	        if(event.keyCode == SWT.F2){	        	
	        	// This runs from any widget of the display while this window's filter is registered.
	        	validarVentana();
	        }
	    }
	};
	
	/**
	 * Only stores the reference; resetearComponentesFlotantes sets it back to null.
	 */
	public void setWidgetConElementosFlotantes(Widget widgetConFoco){
		this.widgetConElementosFlotantes = widgetConFoco;
	}
	
	public Widget getWidgetConElementosFlotantes(){
		return this.widgetConElementosFlotantes;
	}
	
	public void resetearComponentesFlotantes(){
		this.widgetConElementosFlotantes = null;
	}	
	
	/**
	 * Opciones de la barra de menu superior.
	 */
	private void crearComponenteToolBar(String[] listaBotonActivo){
		// Buttons appear in the order of listaBotonActivo; unknown names are ignored and a
		// repeated name adds another button.
		bar = new ToolBar(shell, SWT.NONE);
		bar.addListener(SWT.Dispose, new Listener() {
			public void handleEvent(Event e) {
				for (ToolItem item : bar.getItems()) {
					if (item.getImage() != null)
						item.getImage().dispose();
				}
			}
		});
		
		//Añadimos los nuevos botones seleccionados
		for (int i = 0; i < listaBotonActivo.length; i++) {
			
			if(listaBotonActivo[i].compareTo("validar")==0){
				ToolItem validar = new ToolItem(bar, SWT.PUSH);
				validar.setImage(new Image(shell.getDisplay(), ShellVentanaIndependiente.class.getResourceAsStream("/es/altenor/customReports/view/images/validar.png")));
				validar.setToolTipText(cadenas.getString("STR_IMPRIMIR").trim());
				validar.addListener(SWT.Selection, new Listener() {

			        public void handleEvent(Event event) {	    
			            validarVentana();
			        }
			      });
			}else if(listaBotonActivo[i].compareTo("guardar")==0){
				// Calls the same validarVentana as "validar"; only icon and tooltip differ.
				ToolItem guardar = new ToolItem(bar, SWT.PUSH);
				guardar.setImage(new Image(shell.getDisplay(), ShellVentanaIndependiente.class.getResourceAsStream("/es/altenor/customReports/view/images/disk_blue.png")));
				guardar.setToolTipText(cadenas.getString("STR_BOTON_GUARDAR").trim());
				guardar.addListener(SWT.Selection, new Listener() {

			        public void handleEvent(Event event) {	    
			            validarVentana();
			        }
			      });		
			}else if(listaBotonActivo[i].compareTo("cerrar")==0){
				ToolItem cancelar = new ToolItem(bar, SWT.PUSH);
				cancelar.setImage(new Image(shell.getDisplay(), ShellVentanaIndependiente.class.getResourceAsStream("/es/altenor/customReports/view/images/cerrar.png")));
				cancelar.setToolTipText(cadenas.getString("STR_CANCELAR").trim());
				cancelar.addListener(SWT.Selection, new Listener() {					

			        public void handleEvent(Event event) {	    
			        	cerrarVentana();		    	
			        }
			      });			
			}else if(listaBotonActivo[i].compareTo("importar")==0){
				ToolItem importar = new ToolItem(bar, SWT.PUSH);
				importar.setImage(new Image(shell.getDisplay(), ShellVentanaIndependiente.class.getResourceAsStream("/es/altenor/customReports/view/images/import.png")));
				importar.setToolTipText(cadenas.getString("STR_BUTTON_IMPORTAR").trim());
				importar.addListener(SWT.Selection, new Listener() {
					public void handleEvent(Event event) {
						importarInformacion();
					}
				});
			}else if(listaBotonActivo[i].compareTo("exportar")==0){
				ToolItem exportar = new ToolItem(bar, SWT.PUSH);
				exportar.setImage(new Image(shell.getDisplay(), ShellVentanaIndependiente.class.getResourceAsStream("/es/altenor/customReports/view/images/export.png")));
				exportar.setToolTipText(cadenas.getString("STR_BUTTON_EXPORTAR").trim());
				exportar.addListener(SWT.Selection, new Listener() {

					public void handleEvent(Event event) {	    
						exportarInformacion();
					}
				});
			}
		}
			
		 bar.pack();
	}		
	
	/**
	 * Blocks until the user dismisses the box.
	 */
	protected void mostrarNotificacion(){
		//Mostramos una notificacion informativa
		MessageBox messageBox = new MessageBox(shell, SWT.ICON_INFORMATION | SWT.OK);
		messageBox.setText(cadenasNot.getString("STR_TITULO_NOTIFICACION").trim());
		messageBox.setMessage(cadenasNot.getString("STR_MENSAJE_NOTIFICACION").trim());
		messageBox.open();
	}

	public abstract void exportarInformacion();

	public abstract void importarInformacion();
}
