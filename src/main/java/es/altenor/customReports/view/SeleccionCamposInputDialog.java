/*
 * Shows a modal SWT dialog in which the user picks one field from a read-only combo, and returns
 * that field's identifier. The four-argument constructor stores the available fields and two
 * flags. open then builds the widgets, optionally preselects a previous choice and runs its own
 * event loop until the shell closes. The combo lists any predefined entries first, with document
 * entries taking precedence over ticket entries, followed by the available fields in map order.
 * hmCorrespondeciaIdDescripcion maps each combo index back to its identifier, and selecting an
 * item shows that field's description or value in a read-only text box.
 */
package es.altenor.customReports.view;

import es.altenor.customReports.controller.FuncionesGraficas;
import es.altenor.customReports.model.XMLLoader.CamposEtiquetaOBloqueDocumento;
import es.altenor.widgets.utils.Par;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class SeleccionCamposInputDialog extends Dialog {

	private Combo combo_listaCampos;
	private StyledText styledText_descripCampoSeleccionado;
	/**
	 * Maps identifier to field, and its iteration order fixes the order of the regular combo
	 * entries. Only the four-argument constructor sets it, and crearComponentes needs it to be
	 * non-null.
	 */
	private LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> hmCamposDisponibles;
	/**
	 * Stays null unless the insert button is pressed, which is how open tells a confirmed choice
	 * from a cancel.
	 */
	private String strIdentificador = null;
	private ResourceBundle cadenas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas");
	/**
	 * When both flags are true, only the document entries are added, because crearComponentes
	 * checks this flag first.
	 */
	private boolean bMostrarTiposPredefinidosDocumentos = false;
	private boolean bMostrarTiposPredefinidosTickets = false;
	/**
	 * Maps combo index to identifier for every combo entry, predefined and regular alike, so that
	 * the index from getSelectionIndex can be turned back into an identifier.
	 */
	private HashMap<Integer, String> hmCorrespondeciaIdDescripcion;
	
	// Conjunto de mapeos de identificadores -> Descripcion para mostrar campos predefinidos
	public static HashMap<String, String> hmTiposPredefinidosDocumentos = new HashMap<String, String>();
	/**
	 * Static and shared by every instance; each construction puts the same keys and values again,
	 * so constructing more dialogs does not grow these maps.
	 */
	public static HashMap<String, String> hmTiposPredefinidosTickets = new HashMap<String, String>();
	
	public SeleccionCamposInputDialog(Shell parent, LinkedHashMap<String, CamposEtiquetaOBloqueDocumento>  camposDisponibles, boolean bMostrarTiposPredefinidosDocumentos, boolean bMostrarTiposPredefinidosTickets) {
		// The delegated constructor runs first, so the predefined maps, the title and the index
		// map exist before the fields and flags are stored.
		this(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		this.hmCamposDisponibles = camposDisponibles;
		this.bMostrarTiposPredefinidosDocumentos = bMostrarTiposPredefinidosDocumentos;
		this.bMostrarTiposPredefinidosTickets = bMostrarTiposPredefinidosTickets;
	}
	
	public SeleccionCamposInputDialog(Shell parent, int style) {
	    super(parent, style);
	    
	    hmTiposPredefinidosDocumentos.put("nPag", "-> N pagina");
	    hmTiposPredefinidosDocumentos.put("totPag", "-> Total paginas");
	    hmTiposPredefinidosDocumentos.put("fechaImpresion", "-> Fecha impresion");
	    
	    hmTiposPredefinidosTickets.put("fechaImpresion", "-> Fecha impresion");
	    
	    setText(cadenas.getString("STR_TITULO_DIALOGO").trim());
	    hmCorrespondeciaIdDescripcion = new HashMap<Integer, String>();
	  }
	
	
	/**
	 * @param strUltimoSeleccionado ultimo campo seleccionado por el usuario
	 * @return  Identificador del campo y booleano 'true' si es uno de los tipos predefinidos, false en caso contrario.
	 *          null si no se ha insertado ningun campo.
	 */
	public Par<String, Boolean> open(String strUltimoSeleccionado) {
	    Shell shell = new Shell(getParent(), getStyle());
	    shell.setText(getText());
	    
	    crearComponentes(shell);
	    
	    // Searches the index map for the previous identifier. On a match it selects that index and
	    // fires Selection by hand, because a programmatic select does not notify listeners and the
	    // description box would otherwise keep the first entry's text. With no match, the first
	    // entry stays selected.
	    if (strUltimoSeleccionado != null) {
	    	Set<Integer> correspondencias = hmCorrespondeciaIdDescripcion.keySet();
	    	Iterator<Integer> correspondenciasIt = correspondencias.iterator();
	    	boolean bSeguir = true;
	    	while (correspondenciasIt.hasNext() && bSeguir) {
		    	Integer key = correspondenciasIt.next();
		    	String strId = hmCorrespondeciaIdDescripcion.get(key);
		    	if (strId.equals(strUltimoSeleccionado)) {
		    		combo_listaCampos.select(key);
		    		combo_listaCampos.notifyListeners(SWT.Selection, new Event());
		    		bSeguir = false;
		    	}
	    	}
	    }
	    
	    shell.setSize(400, 200);
	    shell.open();
	    // Centering happens after open, using the fixed 400 by 200 size set just before.
	    FuncionesGraficas.centraVentana(shell);
	    
	    Display display = getParent().getDisplay();
	    // Blocks here until the shell is disposed, either by the insert or cancel button or by
	    // closing the window.
	    while (!shell.isDisposed()) {
	      if (!display.readAndDispatch()) display.sleep();
	    }
	    // Example: in document mode, picking the "-> Total paginas" entry returns ("totPag",
	    // true), picking a regular field returns (its key, false), and cancelling returns null.
	    if(strIdentificador != null) {
	    	if (bMostrarTiposPredefinidosDocumentos && hmTiposPredefinidosDocumentos.containsKey(strIdentificador)) {
	    		return new Par<String, Boolean>(strIdentificador, new Boolean(true));
	    	}else if (bMostrarTiposPredefinidosTickets && hmTiposPredefinidosTickets.containsKey(strIdentificador)) {
	    		return new Par<String, Boolean>(strIdentificador, new Boolean(true));
	    	}else {
	    		return new Par<String, Boolean>(strIdentificador, new Boolean(false));
	    	}
	    	
	    } else {
	    	return null;
	    }
	  }
	
	private void crearComponentes(final Shell shell) {
		shell.setLayout(new GridLayout(2, true));
		
		Label label_msj = new Label(shell, SWT.NONE);
		label_msj.setText(cadenas.getString("STR_MENSAJE_DIALOGO").trim());
		GridData gridData = new GridData();
		gridData.horizontalSpan = 2;
		label_msj.setLayoutData(gridData);
		
		
		combo_listaCampos = new Combo(shell, SWT.BORDER | SWT.READ_ONLY);
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		combo_listaCampos.setLayoutData(gridData);
		
		// Running index shared by both fill steps. It is 3 when the regular fields start with
		// document entries, 1 with ticket entries, and 0 otherwise, so the map keys match the
		// combo positions.
		int iItem = 0;
		
		// Si hay que mostrar los campos para tipos predefinidos de documento
		if (bMostrarTiposPredefinidosDocumentos) {
			iItem = aniadirTipoPredefinidosDocumentos(iItem);
		} else if (bMostrarTiposPredefinidosTickets) { // Si hay que mostrar los campos para tipos predefinidos de tickets
			iItem = aniadirTipoPredefinidosTickets(iItem);
		}
		
		// Rellenar el combo con los campos
		Set<String> identificadores = hmCamposDisponibles.keySet();
		Iterator<String> iter = identificadores.iterator();
		while (iter.hasNext()) {
			String strKey = iter.next();
			CamposEtiquetaOBloqueDocumento campo = hmCamposDisponibles.get(strKey);
			// A null or empty description falls back to the key as the combo text.
			if(campo.getDescripcion() != null && !campo.getDescripcion().equals("")) {
				combo_listaCampos.add(campo.getDescripcion());
			}else {
				combo_listaCampos.add(strKey);
			}
			hmCorrespondeciaIdDescripcion.put(new Integer(iItem), strKey);
			iItem++;
		}
		// On an empty combo this select is ignored, and the selection index stays -1.
		combo_listaCampos.select(0);	
		
		combo_listaCampos.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				String strIdSeleccionado = hmCorrespondeciaIdDescripcion.get(new Integer( combo_listaCampos.getSelectionIndex()));
				// Predefined identifiers are not keys of hmCamposDisponibles, so campo is null for
				// them and the resulting exception is caught to clear the text; the same happens
				// for index -1.
				try {
					CamposEtiquetaOBloqueDocumento campo = hmCamposDisponibles.get(strIdSeleccionado);
					// Unlike the combo label, an empty description is shown as it is; only a null
					// description falls back to the value.
					if (campo.getDescripcion() != null) {
						styledText_descripCampoSeleccionado.setText(campo.getDescripcion());
					} else if (campo.getValor() != null) {
						styledText_descripCampoSeleccionado.setText(campo.getValor());
					}
				} catch (Exception e) {
					styledText_descripCampoSeleccionado.setText("");
				}
				
			}
		});
		
		Label label_valor = new Label(shell, SWT.NONE);
		label_valor.setText(cadenas.getString("STR_LABEL_DESCRIPCION").trim());
		label_valor.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true, 2, 1));
				
		styledText_descripCampoSeleccionado = new StyledText(shell, SWT.BORDER);
		styledText_descripCampoSeleccionado.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true, 2, 1));
		styledText_descripCampoSeleccionado.setEditable(false);
		
		// Fills the box for the initial selection, since select(0) above fired no event and the
		// text widget did not exist yet.
		try {
			String strIdSeleccionado = hmCorrespondeciaIdDescripcion.get(combo_listaCampos.getSelectionIndex());
			CamposEtiquetaOBloqueDocumento campo = hmCamposDisponibles.get(strIdSeleccionado);
    		if (campo.getDescripcion() != null){
    			styledText_descripCampoSeleccionado.setText(campo.getDescripcion());
    		}else if(campo.getValor() != null){
    			styledText_descripCampoSeleccionado.setText(campo.getValor());
    		}
    	}catch (Exception e) {
    		styledText_descripCampoSeleccionado.setText("");
    	}
		
		final Button button_ok = new Button(shell, SWT.PUSH);
		button_ok.setText(cadenas.getString("STR_INSERTAR_CAMPO").trim());
		gridData = new GridData(GridData.FILL_HORIZONTAL);
		button_ok.setLayoutData(gridData);
		button_ok.addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent event) {
	        	// Read before close, because closing disposes the combo.
	        	strIdentificador = hmCorrespondeciaIdDescripcion.get(new Integer(combo_listaCampos.getSelectionIndex()));
	            shell.close();
	          }
	        });
		
	    final Button button_cancel = new Button(shell, SWT.PUSH);
	    button_cancel.setText(cadenas.getString("STR_CANCELAR_CAMPO").trim());
	    gridData = new GridData(GridData.FILL_HORIZONTAL);
	    button_cancel.setLayoutData(gridData);
	    button_cancel.addSelectionListener(new SelectionAdapter() {
	        public void widgetSelected(SelectionEvent event) {
	          shell.close();
	        }
	      });
	    // Lets the Enter key trigger the insert button.
	    shell.setDefaultButton(button_ok);
	 }
	
	/**
	 * Anade al control combo_listaCampos los campos predefinidos para tipos de documentos y
	 * modifica el map identificador -> descripcion a fin de poder obtener el identificador del tipo
	 * predefinido despues de pulsar el boton 'Insertar'.
	 * @param iIndexCorrespondencias, indice del combo-box ya utilizado. 
	 * @return iIndexCorrespondencias, incrementado con el numero de elementos disponibles.
	 */
	private int aniadirTipoPredefinidosDocumentos(int iIndexCorrespondencias) {
		// HashMap order, not insertion order, decides where these entries appear in the combo.
		Iterator<String> predefinidosIt = hmTiposPredefinidosDocumentos.keySet().iterator();
		// Cargar tipos predefinidos
		while (predefinidosIt.hasNext()) {
			String strKey = predefinidosIt.next();
			combo_listaCampos.add(hmTiposPredefinidosDocumentos.get(strKey));
			hmCorrespondeciaIdDescripcion.put(new Integer(iIndexCorrespondencias), strKey);
			iIndexCorrespondencias++;
		}
		// Returns the next free combo index; for example, 0 in gives 3 out for the three document
		// entries.
		return iIndexCorrespondencias;
	}

	/**
	 * Anade al control combo_listaCampos los campos predefinidos para tipos de tickets y
	 * modifica el map identificador -> descripcion a fin de poder obtener el identificador del tipo
	 * predefinido despues de pulsar el boton 'Insertar'.
	 * @param iIndexCorrespondencias, indice del combo-box ya utilizado. 
	 * @return iIndexCorrespondencias, incrementado con el numero de elementos disponibles.
	 */
	private int aniadirTipoPredefinidosTickets(int iIndexCorrespondencias) {
		Iterator<String> predefinidosIt = hmTiposPredefinidosTickets.keySet().iterator();
		// Cargar tipos predefinidos
		while (predefinidosIt.hasNext()) {
			String strKey = predefinidosIt.next();
			combo_listaCampos.add(hmTiposPredefinidosTickets.get(strKey));
			hmCorrespondeciaIdDescripcion.put(new Integer(iIndexCorrespondencias), strKey);
			iIndexCorrespondencias++;
		}
		// For tickets, the single entry turns an input of 0 into 1.
		return iIndexCorrespondencias;
	}

}
