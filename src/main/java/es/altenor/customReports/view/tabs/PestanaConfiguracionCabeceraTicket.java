/*
 * An SWT tab for laying out the fields printed in a ticket header. The field list on the left, a
 * property table on the right and a drawing canvas below share one set of CamposAImprimir objects.
 * Each property editor writes into whichever field the list has selected, then calls
 * repintarVisualizacion to redraw the canvas and realizarBackUp to have the parent window snapshot
 * the print data. establecerValores runs the other way and copies the selected field back into
 * every widget, raising bEsCargaInicial so that loading a value does not trigger automatic
 * resizing. The constructor must build the list before the canvas, and every widget before the
 * first establecerValores.
 */
package es.altenor.customReports.view.tabs;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesComunesParametrizacion;
import es.altenor.customReports.controller.FuncionesGraficas;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.FuncionesImpresionParametrizables;
import es.altenor.customReports.controller.generator.GeneradorTiposDatos;
import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.Nombres;
import es.altenor.customReports.model.TipoDatoParametrizacion;
import es.altenor.customReports.model.TipoZonaDocumento;
import es.altenor.customReports.model.XMLLoader.CamposEtiquetaOBloqueDocumento;
import es.altenor.customReports.view.GrupoListaCampos;
import es.altenor.customReports.view.SeleccionCamposInputDialog;
import es.altenor.customReports.view.ShellVentanaIndependiente;
import es.altenor.customReports.view.VentanaGestionTickets;
import es.altenor.customReports.view.components.DibujoCanvasGrafico;
import es.altenor.customReports.view.interfaces.InterfacePestaniaGrafica;
import es.altenor.widgets.utils.Par;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.TableEditor;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FontDialog;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

public class PestanaConfiguracionCabeceraTicket implements InterfacePestaniaGrafica{
	
	/**
	 * Widths in pixels of the three property-table columns: row title, editor, and the optional
	 * "..." button.
	 */
	private static final int I_ANCHO_COLUMNA_TITULOS = 90;
	private static final int I_ANCHO_COLUMNA_PROPIEDADES = 200;
	private static final int I_ANCHO_COLUMNA_BOTONES = 25;
	/**
	 * Spinners hold integer hundredths: a selection of 250 is shown as 2.50, and the getters
	 * divide it by 10^2 to return 2.5.
	 */
	private final int I_DIGITOS = 2;
	
	private Composite composite_superiorDerecha;
	private Composite composite_superiorIzquierda;
	private Text text_valor;
	/**
	 * Raised by establecerValores just before it sets text_valor. The Modify listener then skips
	 * its auto-grow step for that one programmatic change and lowers the flag again.
	 */
	private boolean bEsCargaInicial;
	private Text text_descripcion;
	/**
	 * Set when Enter has already applied a description rename, so the FocusOut that follows does
	 * not apply it a second time.
	 */
	private boolean bPulsoEnterCampoDescripcion;
	private Text text_mascaraBarcode;
	private Text text_mascaraTipoDato;
	private Spinner spinner_posicionX;
	private Spinner spinner_posicionY;
	/**
	 * Public, unlike the other spinners, and written by the Modify and type listeners as well as
	 * by establecerValores.
	 */
	public Spinner spinner_altoCampo;
	public Spinner spinner_anchoCampo;
	private Table table_propiedades;
	private Label label_fuente;
	private CCombo ccombo_tipo;
	private CCombo ccombo_opcionesTipo;
	private Button button_seleccionValor;
	private Button button_seleccionarValorFuente;
	private Display display;
	private Shell pestanaShell;
	public VentanaGestionTickets ventanaPadre;
	/**
	 * Reference to this tab, passed to the canvas and used by areaPack.
	 */
	private PestanaConfiguracionCabeceraTicket ventana;
	
	/**
	 * Fields offered by the parent's reader, keyed by the identifier that seleccionarValor inserts
	 * into a value placeholder.
	 */
	private LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> hmCamposDisponibles;
	private DibujoCanvasGrafico area;
	private Composite composite_padre;
	/**
	 * Spinner maxima in hundredths, derived from the template's header height and effective ticket
	 * width. The X limit equals the width limit, and the Y limit equals the height limit.
	 */
	private int iMaximoAltoCampos;
	private int iMaximoAnchoCampos;
	private int iMaximoPosicionXCampos;
	private int iMaximoPosicionYCampos; 
	/**
	 * Data types for the ticket-header zone. ccombo_tipo receives their names in this same order,
	 * so combo index i always means alTipos.get(i).
	 */
	private ArrayList<TipoDatoParametrizacion> alTipos;
	private Label lMascaraTipoDato;
	/**
	 * Key last picked in the field-selection dialog. It is passed back to the dialog to preselect
	 * it and can be read through getIdUltimoCampoInsertado.
	 */
	private String strUltimoCampoInsertado = null;
	/**
	 * Holds the editable header fields and the current selection that every listener reads.
	 */
	private GrupoListaCampos listaCampos;
	
	/**
	 * Bundles for the dialog labels. cadenasParametrizacion also provides the translated type and
	 * option names used to preselect combo entries.
	 */
	private ResourceBundle cadenasTickets = ResourceBundle
			.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionTickets");
	private ResourceBundle cadenasParametrizacion = ResourceBundle
			.getBundle("es.altenor.customReports.view.resources.CadenasDialogosParametrizacion");
	
	/**
	 * Takes the available fields and the header data types before building any widget, because the
	 * combos are filled from alTipos while they are being created.
	 */
	public PestanaConfiguracionCabeceraTicket(Composite contenedor, VentanaGestionTickets padre){
		
		this.ventanaPadre = padre;
		this.hmCamposDisponibles = padre.lector.getCamposDisponiblesCabecerasDocumento();
		this.composite_padre = contenedor;
		alTipos = GeneradorTiposDatos.getTiposParametrizacion(TipoZonaDocumento.CabeceraTicket);
		this.ventana = this;
		
		this.display = contenedor.getDisplay();
		this.pestanaShell = contenedor.getShell();
		
		// Converts the template's centimetre sizes to spinner units, so that the size and position
		// spinners cannot exceed the header area.
		this.iMaximoAltoCampos = FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getAltoCabeceraCM());
		this.iMaximoAnchoCampos = FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getAnchoEfectivoTicketCM());
		this.iMaximoPosicionXCampos = iMaximoAnchoCampos;
		this.iMaximoPosicionYCampos = iMaximoAltoCampos;
		
		// Two-column grid: the field list and the property table share the top row, and the canvas
		// later spans both columns.
		GridLayout layoutConexion = new GridLayout(2, false);
		layoutConexion.marginWidth = 10;
		layoutConexion.marginHeight = 10;
		layoutConexion.horizontalSpacing = 10;
		layoutConexion.verticalSpacing = 20;
		contenedor.setLayout(layoutConexion);
		
		this.composite_superiorIzquierda = new Composite(contenedor, SWT.NONE);
		this.composite_superiorIzquierda.setLayout(new FillLayout());
		this.composite_superiorIzquierda.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false));
		this.composite_superiorDerecha = new Composite(contenedor, SWT.NONE);
		this.composite_superiorDerecha.setLayout(new FillLayout());
		this.composite_superiorDerecha.setLayoutData(new GridData(SWT.FILL,
				SWT.FILL, true, false));
		
		// The left side must be built before crearAreaDibujo, because the canvas is given
		// listaCampos.getCampos(), and listaCampos is only created here.
		crearComponentesSuperiorIzquierda();
		crearComponentesSuperiorDerecha();
		crearAreaDibujo(contenedor);
		
		// Fills the editors from the initial selection, or with defaults when nothing is selected.
		establecerValores();
		
		// Only on 64-bit clients, a timer listener is registered on this shell through
		// ConectorCustomReports.
		if (ConectorCustomReports.isCliente64()) {
			ConectorCustomReports.addListenerTemporizador(pestanaShell);
		}
	}

	/**
	 * Creates the preview canvas sized from the template. The header height is passed in two
	 * argument positions, the same as modificarAreaDisenio does. The canvas shares the list's
	 * field collection.
	 */
	private void crearAreaDibujo(Composite contenedor) {
		
		area = new DibujoCanvasGrafico(contenedor, ventanaPadre.plantilla.getAnchoTicketCM(), ventanaPadre.plantilla.getAltoCabeceraCM(), ventanaPadre.plantilla.getAltoCabeceraCM(), ventanaPadre.plantilla.getMargenIzquierdoCM(), ventanaPadre.plantilla.getMargenDerechoCM(), 0.0f, listaCampos.getCampos(), ventanaPadre.lector.getListaGlobalCabecerasDocumentos(), ventana);
		// Centred, and spanning both grid columns below the list and the property table.
		area.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 2, 1));
		
	}

	/**
	 * Builds the property table one row at a time. Each row has a label in column 0 and an editor
	 * in column 1, both attached with a TableEditor, and some rows add a "..." button in column 2.
	 * Each editor's listener writes straight into the selected field.
	 */
	private void crearComponentesSuperiorDerecha() {
		
		Group groupPropiedades = new Group(composite_superiorDerecha, SWT.SHADOW_IN);
		groupPropiedades.setText(cadenasTickets.getString("STR_GRUPO_PROPIEDADES").trim());
		groupPropiedades.setLayout(new GridLayout(1, true));
		
		table_propiedades = new Table(groupPropiedades, SWT.BORDER);
		table_propiedades.setLinesVisible(true);
		// Measures the table font with a temporary GC, disposed at once, to give the table a
		// height hint of five text lines.
		GC gc = new GC(table_propiedades);
		FontMetrics fm = gc.getFontMetrics();
		gc.dispose();

		int height = 5 * fm.getHeight();
		GridData gridDataText = new GridData();
		gridDataText.heightHint = height;
		gridDataText.grabExcessHorizontalSpace = true;
		gridDataText.grabExcessVerticalSpace = true;
		gridDataText.horizontalAlignment = GridData.FILL;
		gridDataText.verticalAlignment = GridData.FILL;
		table_propiedades.setLayoutData(gridDataText);
		TableColumn columnTitulos = new TableColumn(table_propiedades, SWT.NONE);
		columnTitulos.setWidth(I_ANCHO_COLUMNA_TITULOS);
		TableColumn columnPropiedades = new TableColumn(table_propiedades, SWT.NONE);
		columnPropiedades.setWidth(I_ANCHO_COLUMNA_PROPIEDADES);
		TableColumn columnBotones = new TableColumn(table_propiedades, SWT.NONE);
		columnBotones.setWidth(I_ANCHO_COLUMNA_BOTONES);
		
		
		//Fila descripcion
		TableItem item = new TableItem(table_propiedades, SWT.NONE);
		TableEditor editor = new TableEditor(table_propiedades);
		Label lDescripcion = new Label(table_propiedades, SWT.NONE);
		lDescripcion.setText(cadenasTickets.getString("STR_DESCRIPCION_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lDescripcion, item, 0);
		editor = new TableEditor(table_propiedades);
		text_descripcion = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_descripcion, item, 1);
		// Applies a description rename when the user clicks away from the field.
		text_descripcion.addListener (SWT.FocusOut, new Listener () {
	        public void handleEvent (Event event) {

	        	// Enter has already applied the rename, and the flag stops the FocusOut that
	        	// follows from applying it a second time. The flag is reset on every focus loss
	        	// and on every edit, so a later edit finished by clicking away is still applied.
	        	if (!bPulsoEnterCampoDescripcion)
	        		handleEventCambioDescripcion(event);
	        	bPulsoEnterCampoDescripcion = false;

	        }
		});
		// Any edit clears the Enter flag, so the next focus loss applies the new text.
		text_descripcion.addListener (SWT.Modify, new Listener () {
	        public void handleEvent (Event event) {
	        	bPulsoEnterCampoDescripcion = false;
	        }
		});
		// Enter renames the field at once and raises the flag that the FocusOut handler checks.
		text_descripcion.addListener (SWT.KeyDown, new Listener () {
	        public void handleEvent (Event event) {
	        	if (ConectorCustomReports.isTeclaEnter(event.keyCode, event.stateMask)){
	        		bPulsoEnterCampoDescripcion = true;
	        		handleEventCambioDescripcion(event);
	        	}
	        }
		});
		
		
		//Fila valor
		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);
		Label lValor = new Label(table_propiedades, SWT.NONE);
		lValor.setText(cadenasTickets.getString("STR_VALOR").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lValor, item, 0);
		editor = new TableEditor(table_propiedades);
		text_valor = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_valor, item, 1);
		// The value is backed up only on focus loss; the Modify listener below updates the field
		// on every keystroke but takes no backup.
		text_valor.addListener (SWT.FocusOut, new Listener () {
	        public void handleEvent (Event event) {
	        	
	        	//Si pierdo el foco cambiamos el backup para reflejar el cambio.
	        	realizarBackUp();
	        }
	    });
		// Copies the typed value into the selected field, then grows the field if the text no
		// longer fits, and redraws on every change.
		text_valor.addListener (SWT.Modify, new Listener () {
	        public void handleEvent (Event event) {
	        	// Re-enabled on each change, so a Text left read-only by an image field becomes
	        	// editable again after a text field is selected.
	        	text_valor.setEditable(true);
	        	Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null){
					CamposAImprimir campo = (CamposAImprimir) objCampo;
					campo.setValor(text_valor.getText());
					
					//Si es una imagen el texto no es editable
					if (campo.esImagen()){
						// Image values are file paths chosen through seleccionarValor, so the box
						// is made read-only.
						text_valor.setEditable(false);
					}
					
					// Auto-grow applies only to text-like fields, and never during a programmatic
					// load. It only enlarges a field and never shrinks it.
					if (!(campo.esBarcode() || campo.esImagen()) && !bEsCargaInicial){
						//Obtenemos el nuevo ancho y alto del campo.
						//Creo un grafico para obtener el tamaño de la letra
						GC gc = new GC(display);
						Font fuente = new Font(display, campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getEstilo());
						gc.setFont(fuente);
						Point dim = gc.stringExtent(text_valor.getText());
						fuente.dispose();
						gc.dispose();
						
						// Pixels go to millimetres and then to centimetres, so they can be
						// compared with the spinner getters.
						double anchoTexto_cm = FuncionesImpresion.pixelesAMilimetros(dim.x)/10.0;			
						double altoTexto_cm = FuncionesImpresion.pixelesAMilimetros(dim.y)/10.0;							
						
						// Si el ancho del texto es mayor que el ancho del campo, asigno el nuevo ancho al campo y al spinner
						if (anchoTexto_cm > (getAnchoCampo().floatValue())){
							// Fijo nuevo valor en el spinner de ancho
							spinner_anchoCampo.setSelection( FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(anchoTexto_cm)) );
							// The width is read back from the spinner, not taken from
							// anchoTexto_cm. Spinner.setSelection clamps to the maximum, so text
							// measuring 2.34 cm sets 2.34, while text wider than the ticket is
							// capped at iMaximoAnchoCampos.
							campo.setAncho(getAnchoCampo());
						}
						// Si el alto del texto es mayor que el alto del campo, asigno el nuevo alto al campo y al spinner
						if (altoTexto_cm > (getAltoCampo().floatValue())){
							// Fijo nuevo valor en el spinner de alto
							spinner_altoCampo.setSelection( FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(altoTexto_cm)) );					
							// The same clamping applies to height, which the header height limits.
							campo.setAlto(getAltoCampo());
						}
					}
					// Lowers the load flag after its one use, so later typing resizes again.
					bEsCargaInicial = false;
					repintarVisualizacion();
				}
	        }
	    });
		
		//Boton seleccionar valor.
		editor = new TableEditor(table_propiedades);
		// Opens the value chooser, which appends a field placeholder or picks an image file.
		button_seleccionValor = new Button(table_propiedades, SWT.FLAT);
		button_seleccionValor.setText("...");
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		editor.setEditor(button_seleccionValor, item, 2);
		button_seleccionValor.pack();
		button_seleccionValor.addListener (SWT.Selection, new Listener () {
	        public void handleEvent (Event event) {
	        	
	        	seleccionarValor();
	        	
	        }
	    });
		
		
		//Fila alto
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lAlto = new Label(table_propiedades, SWT.NONE);
		lAlto.setText(cadenasTickets.getString("STR_ALTO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlto, item, 0);
		// With two digits, an increment of 10 moves the value 0.10 per arrow click.
		spinner_altoCampo = new Spinner(table_propiedades,SWT.NONE);
		spinner_altoCampo.setDigits(I_DIGITOS);
		spinner_altoCampo.setMinimum(0);
		spinner_altoCampo.setMaximum(iMaximoAltoCampos);
		spinner_altoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_altoCampo, item, 1);
		// Stores the new height in the selected field, with a minimum for barcodes.
		spinner_altoCampo.addListener (SWT.Selection, new Listener () {
	        public void handleEvent (Event event) {
	        	
	        	Object objCampo = listaCampos.getCampoSeleccionado();
	        	if (objCampo != null){
					CamposAImprimir campo = (CamposAImprimir) objCampo;
					
					if (campo.esBarcode()){
						
						// A barcode below the canvas minimum height is raised to that minimum. The
						// spinner is also reset, so the widget shows the value actually stored.
						if (getAltoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM){
							campo.setAlto(DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM);
							spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM));
						}else{
							campo.setAlto(getAltoCampo());
						}
						
					}else{
						campo.setAlto(getAltoCampo());
					}
					
					// Arrow clicks take a backup at once, unlike the text boxes, which back up on
					// focus loss.
					repintarVisualizacion();
					realizarBackUp();
	        	}
	        	
	        }
	    });
			
		//Fila ancho
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lAncho = new Label(table_propiedades, SWT.NONE);
		lAncho.setText(cadenasTickets.getString("STR_ANCHO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAncho, item, 0);
		spinner_anchoCampo = new Spinner(table_propiedades,SWT.NONE);
		spinner_anchoCampo.setDigits(I_DIGITOS);
		spinner_anchoCampo.setMinimum(0);
		spinner_anchoCampo.setMaximum(iMaximoAnchoCampos);
		spinner_anchoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_anchoCampo, item, 1);
		// Same rule as the height spinner, using the barcode minimum width.
		spinner_anchoCampo.addListener (SWT.Selection, new Listener () {
	        public void handleEvent (Event event) {
	        	
	        	Object objCampo = listaCampos.getCampoSeleccionado();
	        	if (objCampo != null){
					CamposAImprimir campo = (CamposAImprimir) objCampo;
					
					if (campo.esBarcode()){
						if (getAnchoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM){
							campo.setAncho(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM);
							spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM));
						}else{
							campo.setAncho(getAnchoCampo());
						}
						
					}else{
						campo.setAncho(getAnchoCampo());
					}
					
					repintarVisualizacion();
					realizarBackUp();
	        	}
	        	
	        }
	    });
		
		//Fila posicion X
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lPosicionX = new Label(table_propiedades, SWT.NONE);
		lPosicionX.setText(cadenasTickets.getString("STR_POSICION_X").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionX, item, 0);
		spinner_posicionX = new Spinner(table_propiedades, SWT.NONE);
		spinner_posicionX.setDigits(I_DIGITOS);
		spinner_posicionX.setMinimum(0);
		spinner_posicionX.setMaximum(iMaximoPosicionXCampos);
		spinner_posicionX.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionX, item, 1);
		// Positions have no per-type minimum and are limited only by the spinner range.
		spinner_posicionX.addListener (SWT.Selection, new Listener () {
	        public void handleEvent (Event event) {
	        	
	        	Object objCampo = listaCampos.getCampoSeleccionado();
	        	if (objCampo != null){
					CamposAImprimir campo = (CamposAImprimir) objCampo;
					campo.setPosicionX(getPosicionX());
					repintarVisualizacion();
					realizarBackUp();
	        	}
	        	
	        }
	    });
			
		//Fila posicion Y
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lPosicionY = new Label(table_propiedades, SWT.NONE);
		lPosicionY.setText(cadenasTickets.getString("STR_POSICION_Y").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionY, item, 0);
		spinner_posicionY = new Spinner(table_propiedades, SWT.NONE);
		spinner_posicionY.setDigits(I_DIGITOS);
		spinner_posicionY.setMinimum(0);
		spinner_posicionY.setMaximum(iMaximoPosicionYCampos);
		spinner_posicionY.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionY, item, 1);
		spinner_posicionY.addListener (SWT.Selection, new Listener () {
	        public void handleEvent (Event event) {
	        	
	        	Object objCampo = listaCampos.getCampoSeleccionado();
	        	if (objCampo != null){
					CamposAImprimir campo = (CamposAImprimir) objCampo;
					campo.setPosicionY(getPosicionY());
					repintarVisualizacion();
					realizarBackUp();
	        	}
	        	
	        }
	    });
		
		//Fila mascara barcode
		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);
		Label lMascara = new Label(table_propiedades, SWT.NONE);
		lMascara.setText(cadenasTickets.getString("STR_MASCARA_BARCODE").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lMascara, item, 0);
		editor = new TableEditor(table_propiedades);
		text_mascaraBarcode = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_mascaraBarcode, item, 1);
		// Mask changes are saved on focus loss; Modify below updates only the field and the
		// canvas.
		text_mascaraBarcode.addListener (SWT.FocusOut, new Listener () {
	        public void handleEvent (Event event) {
	        	
	        	//Si pierdo el foco cambiamos el backup para reflejar el cambio.
	        	realizarBackUp();	
	        }
		});
		text_mascaraBarcode.addListener (SWT.Modify, new Listener () {
			public void handleEvent (Event event) {
		        	
		    	Object objCampo = listaCampos.getCampoSeleccionado();
		    	if (objCampo != null){
					CamposAImprimir campo = (CamposAImprimir) objCampo;
					
					campo.setMascaraBarcode(text_mascaraBarcode.getText());
					repintarVisualizacion();
		    	}
			}
		});
		// Disabled at start; only the barcode type enables it.
		text_mascaraBarcode.setEnabled(false);
		
		//Fila fuente
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lFuente = new Label(table_propiedades, SWT.NONE);
		lFuente.setText(cadenasTickets.getString("STR_FUENTE").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lFuente, item, 0);
		editor = new TableEditor(table_propiedades);
		label_fuente = new Label(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(label_fuente, item, 1);
		
		//Boton seleccionar fuente.
		editor = new TableEditor(table_propiedades);
		button_seleccionarValorFuente = new Button(table_propiedades, SWT.FLAT);
		button_seleccionarValorFuente.setText("...");
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		editor.setEditor(button_seleccionarValorFuente, item, 2);
		button_seleccionarValorFuente.pack();
		button_seleccionarValorFuente.addListener (SWT.Selection, new Listener () {
	        public void handleEvent (Event event) {
	        	
	        	// The dialog starts from the selected field's font and colour, or from Arial 9
	        	// black when nothing is selected.
	        	FontDialog dlg = new FontDialog(pestanaShell);
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null){
					CamposAImprimir campo = (CamposAImprimir) objCampo;
					dlg.setFontList(new FontData[]{new FontData(campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getEstilo())});
					dlg.setRGB(new RGB(campo.getRojo(), campo.getVerde(), campo.getAzul()));
				}
				else{
					dlg.setFontList(new FontData[]{new FontData("Arial", 9, SWT.NORMAL)});
					dlg.setRGB(new RGB(0,0,0));
				}
			    // FontDialog.open returns null on cancel, which leaves the field unchanged.
			    if (dlg.open() != null) {
			    	
			        // A Font and a Color are built from the dialog's choice only to read its
			        // FontData and RGB components. Both are disposed at the end.
			        Font defaultFont = new Font(display, dlg.getFontList());
			        Color defaultColor = new Color(display, dlg.getRGB());
			        FontData[] data = defaultFont.getFontData();
					// The selection is read again after the modal dialog closes.
					objCampo = listaCampos.getCampoSeleccionado();
					if (objCampo != null){
						CamposAImprimir campo = (CamposAImprimir) objCampo;
						campo.setFamiliaFuente(data[0].getName());
						campo.setTamanioFuente(data[0].getHeight());
						campo.setEstilo(data[0].getStyle());
						campo.setRojo(defaultColor.getRed());
						campo.setVerde(defaultColor.getGreen());
						campo.setAzul(defaultColor.getBlue());
						repintarVisualizacion();
					}
			        // The label and the backup are updated even when no field is selected.
			        label_fuente.setText(data[0].getName());
			        realizarBackUp();
			        defaultFont.dispose();
			        defaultColor.dispose();
			    }
	        	
	        }
	    });
		
		//Fila tipo
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lTipo = new Label(table_propiedades, SWT.NONE);
		lTipo.setText(cadenasTickets.getString("STR_TIPO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lTipo, item, 0);
		ccombo_tipo = new CCombo(table_propiedades, SWT.NONE);
		rellenarTiposCampos(ccombo_tipo);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_tipo, item, 1);
		// Changing the type first rebuilds the option list for the new type, then resets every
		// enable state and the mask row to the date defaults. Each type-specific block below then
		// overrides what it needs.
		ccombo_tipo.addListener (SWT.Selection, new Listener () {
	        public void handleEvent (Event event) {

	        	rellenarOpcionesTipos(ccombo_opcionesTipo);
	        	
	        	text_mascaraBarcode.setEnabled(false);
	        	button_seleccionValor.setEnabled(true);
	        	button_seleccionarValorFuente.setEnabled(true);
	        	text_valor.setEnabled(true);
	        	
	        	text_mascaraTipoDato.setText("");
				lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_FECHA").trim());
				text_mascaraTipoDato.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
	        	
	        	Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null){
					CamposAImprimir campo = (CamposAImprimir) objCampo;
					// The combo index maps straight into alTipos, because both share the same
					// order.
					String strTipoSeleccionado = alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre();
					campo.setTipoCampo(strTipoSeleccionado);
					// Applies the default font for the new type; the font label is then updated
					// from the field.
					FuncionesImpresionParametrizables.cambiarFuenteDefecto(campo, strTipoSeleccionado, Parametrizador.TipoDocumento.TICKET);
					label_fuente.setText(campo.getFamiliaFuente());
					// The option combo may have no selection (index -1). In that case the field's
					// option is cleared.
					if (ccombo_opcionesTipo.getSelectionIndex() != -1)
						campo.setOpcionesTipo(alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex()).getNombre());
					else
						campo.setOpcionesTipo(null);
					repintarVisualizacion();
					realizarBackUp();
				}
				
				// Image fields take no typed value. Clearing the text fires the Modify listener,
				// which also empties the field's value.
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")){
					text_valor.setEnabled(false);
					text_valor.setText("");
					if (getAnchoCampo() < 1.0f){
						// setSelection fires no Selection event by itself, so notifyListeners runs
						// the spinner handler to store the size in the field and take a backup.
						// Here an image is brought up to at least 1 x 1.
						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0f));
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
					}
					if (getAltoCampo() < 1.0f){
						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0f));
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());
					}
				}
				
				// A drawn square has no value and no font, so both choosers are disabled.
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado")){
					text_valor.setEnabled(false);
					text_valor.setText("");
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);
				}
					
				// Barcodes enable the mask row and are brought up to the canvas minimum size
				// through the same spinner handlers.
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Codigo barras")){
        			text_mascaraBarcode.setEnabled(true);
        			if (getAnchoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM){
        				spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM));
        				spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
        			}
        			if (getAltoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM){
        				spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM));
        				spinner_altoCampo.notifyListeners(SWT.Selection, new Event());
        			}
				}
				
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha")){
					lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_FECHA").trim());
					text_mascaraTipoDato.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
				}
				
				// Numbers get a default mask. Setting it fires the mask Modify listener, which
				// stores it in the field.
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero")){
					lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_NUMERO").trim());
					//Establecemos una mascara por defecto
					text_mascaraTipoDato.setText("#,##0.00");
				}

	        }
	    });
		
		//Fila opciones tipo
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lAlineacion = new Label(table_propiedades, SWT.NONE);
		lAlineacion.setText(cadenasTickets.getString("STR_OPCIONES_TIPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlineacion, item, 0);
		ccombo_opcionesTipo = new CCombo(table_propiedades, SWT.NONE);
		rellenarOpcionesTipos(ccombo_opcionesTipo);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_opcionesTipo, item, 1);
		// The option index is looked up in the option list of the currently selected type.
		ccombo_opcionesTipo.addListener (SWT.Selection, new Listener () {
	        public void handleEvent (Event event) {
	        	
	        	Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null){
					CamposAImprimir campo = (CamposAImprimir) objCampo;
					campo.setOpcionesTipo(alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex()).getNombre());
					repintarVisualizacion();
					realizarBackUp();
				}
	        	
	        }
	    });
		
		//Fila mascara tipo de dato
		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);
		// This label switches between the date-mask and number-mask captions according to the
		// type.
		lMascaraTipoDato = new Label(table_propiedades, SWT.NONE);
		lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_FECHA").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lMascaraTipoDato, item, 0);
		editor = new TableEditor(table_propiedades);
		text_mascaraTipoDato = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_mascaraTipoDato, item, 1);
		text_mascaraTipoDato.addListener (SWT.FocusOut, new Listener () {
	        public void handleEvent (Event event) {
	        	
	        	//Si pierdo el foco cambiamos el backup para reflejar el cambio.
	        	realizarBackUp();	
	        }
		});
		// Number fields keep the text as their number mask. Every other type stores it as a date
		// mask and clears the number mask.
		text_mascaraTipoDato.addListener (SWT.Modify, new Listener () {
			public void handleEvent (Event event) {
				
		        	
		    	Object objCampo = listaCampos.getCampoSeleccionado();
		    	if (objCampo != null){
					CamposAImprimir campo = (CamposAImprimir) objCampo;
					
					if (campo.esNumero())
						campo.setMascaraNumero(text_mascaraTipoDato.getText());
					else{
						campo.setMascaraFecha(text_mascaraTipoDato.getText());
						campo.setMascaraNumero("");
					}
						
				
					repintarVisualizacion();
		    	}
			}
		});
		text_mascaraTipoDato.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());

		// Sizes the table to its rows and columns once all rows exist.
		table_propiedades.pack();
		
	}


	@Override
	public void seleccionarValor() {
		
		// With no available fields, no chooser opens and the widgets are only refreshed.
		if (hmCamposDisponibles.size() > 0){
			
			//Comprobamos si el tipo es imagen o no
			if (!alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")){
			
				// The pair returned holds the chosen key and a flag that is true for predefined
				// fields; null means the dialog was cancelled.
				SeleccionCamposInputDialog dlg = new SeleccionCamposInputDialog(pestanaShell, hmCamposDisponibles, false, true); 
		        Par<String, Boolean> pairIndiceSeleccionado = dlg.open(strUltimoCampoInsertado);
		        if (pairIndiceSeleccionado != null){
		        	String indiceSeleccionado = pairIndiceSeleccionado.getPrimero();
		        	strUltimoCampoInsertado = indiceSeleccionado;
		        	// The first value added to an empty field also renames the field. A predefined
		        	// key takes its description from hmTiposPredefinidosTickets, and any other key
		        	// takes its description from hmCamposDisponibles.
		        	if (text_valor.getText() == null || text_valor.getText().equals("")){
		        		String strNuevoIdentificador = null;
		        		//Si es un campo predefinido cogemos su descripción
		        		if (pairIndiceSeleccionado.getSegundo()){
		        			strNuevoIdentificador = SeleccionCamposInputDialog.hmTiposPredefinidosTickets.get(indiceSeleccionado);
		        		}else{
		        			strNuevoIdentificador = hmCamposDisponibles.get(indiceSeleccionado).getDescripcion();
		        		}
		        		
		        		//Si debemos modificar el identificador del campo porque se añade el primer valor
		        		if(strNuevoIdentificador != null){
		        			try {
								listaCampos.modificarIdentificadorCampoSeleccionado(strNuevoIdentificador);
							} catch (Exception e) {
							}
		        		}
		        	}
		        	
		        	// The placeholder is appended, not substituted, so one value can combine text
		        	// and several fields. For example, "Total: " with key X becomes "Total: ${X}";
		        	// a predefined key would give "Total: @{X}" instead.
		        	if (pairIndiceSeleccionado.getSegundo())//si es predefinido
		        		text_valor.setText(text_valor.getText() + "@{" + indiceSeleccionado + "}");
		        	else
		        		text_valor.setText(text_valor.getText() + "${" + indiceSeleccionado + "}");
		        	realizarBackUp();
		        }
			}
			else{
				
				// Image fields replace the value with the chosen file path, and a null result
				// leaves the value as it was.
				String valorFichero = FuncionesComunesParametrizacion.seleccionarCampoImagen(pestanaShell, cadenasTickets.getString("STR_TITULO_DIALOGO_SELECCION_FICHERO").trim(), text_valor.getText());
				if (valorFichero != null){
					text_valor.setText(valorFichero);
					realizarBackUp();
				}
				
			}
			
		}
		
		//Forzamos el refresco de los valores del formulario
		establecerValores();
		
	}
	
	/**
	 * Renames the selected field. When the list throws, its message is shown and the box is reset
	 * to the identifier the field still has.
	 */
	private synchronized void handleEventCambioDescripcion(Event event){
		
		try {
		    //Modificamos el identificador del campo seleccionado
			listaCampos.modificarIdentificadorCampoSeleccionado(text_descripcion.getText());
    	} catch (Exception e) {
    		FuncionesGraficas.mostrarMensaje(ventanaPadre.getShell(), cadenasTickets.getString("STR_TITULO_DIALOGO_ERROR").trim(), e.getMessage(), SWT.ICON_ERROR);
			text_descripcion.setText(listaCampos.getIdentificadorCampoSeleccionado());
		}
		
	}

	/**
	 * Tells the canvas which identifier to highlight before asking it to redraw.
	 */
	@Override
	public void repintarVisualizacion() {
		
		area.strCampoSeleccionado = listaCampos.getIdentificadorCampoSeleccionado();
		area.redraw();
		
	}

	/**
	 * Converts the spinner integer to a value: a selection of 125 returns 1.25.
	 */
	public Float getPosicionX(){
		
		return new Float(spinner_posicionX.getSelection() / Math.pow(10, I_DIGITOS));
		
	}
	
	public Float getPosicionY(){
		
		return new Float(spinner_posicionY.getSelection() / Math.pow(10, I_DIGITOS));
		
	}
	
	public Float getAnchoCampo(){
		
		return new Float(spinner_anchoCampo.getSelection() / Math.pow(10, I_DIGITOS));
		
	}
	
	public Float getAltoCampo(){
		
		return new Float(spinner_altoCampo.getSelection() / Math.pow(10, I_DIGITOS));
		
	}
	
	/**
	 * Adds the translated names in alTipos order and preselects the entry matching the bundle's
	 * text-type string.
	 */
	private void rellenarTiposCampos(CCombo combo){
		
		for(int i = 0; i < alTipos.size(); i++){
			combo.add(alTipos.get(i).getNombresTipoDato().getNombreTraduccido());
		}
		ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParametrizacion.getString("STR_TEXTO").trim()));
		
	}
	
	/**
	 * Rebuilds the options from the type currently selected in ccombo_tipo, so callers must select
	 * the type first. Date and number types default to the right-centred option, and all others
	 * default to the first option.
	 */
	private void rellenarOpcionesTipos(CCombo ccombo_opcionesTipo) {
		
		ccombo_opcionesTipo.removeAll();
		
		ArrayList<Nombres> alOpciones = alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones();
		for(int i = 0; i < alOpciones.size(); i++){
			ccombo_opcionesTipo.add(alOpciones.get(i).getNombreTraduccido());
		}
		
		if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha") || alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero"))
			ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParametrizacion.getString("STR_DERECHA_CENTRADO").trim()));
		else
			ccombo_opcionesTipo.select(0);
		
	}

	/**
	 * Fills the left side with a field list built from the template's header fields through
	 * obtenerCopiaCampos.
	 */
	private void crearComponentesSuperiorIzquierda(){
		
		final LinkedHashMap<String, Object>hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(ventanaPadre.plantilla.getCamposCabecera(), false);
		this.listaCampos = new GrupoListaCampos(composite_superiorIzquierda, this, hmCampos, false, null);

	}

	/**
	 * Forwards a selection by identifier to the list.
	 */
	@Override
	public void seleccionarCampo(String strIdCampo) {
		
		listaCampos.seleccionarCampo(strIdCampo);
		
	}
	
	@Override
	public void establecerValores(){
		
		try{
			Object objCampo = listaCampos.getCampoSeleccionado();
			if (objCampo != null){
				CamposAImprimir campo = (CamposAImprimir) objCampo;
				text_descripcion.setText(campo.getIdentificador());
				// Raised before setText, so the resulting Modify event stores the value without
				// auto-growing the field.
				bEsCargaInicial = true;
				text_valor.setText(campo.getValor());
				spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionX()));
				spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionY()));
				spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAlto()));
				spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAncho()));
				text_mascaraBarcode.setText(campo.getMascaraBarcode());
				label_fuente.setText(campo.getFamiliaFuente());
				// The type combo is matched by the translated name of the field's type.
				ccombo_tipo.select(ccombo_tipo.indexOf(TipoDatoParametrizacion.getPropiedadesTipoDato(campo.getTipoCampo(), alTipos).getNombreTraduccido()));
				
				if (campo.esNumero())
					text_mascaraTipoDato.setText(campo.getMascaraNumero());
				else
					text_mascaraTipoDato.setText(campo.getMascaraFecha());
				
				// Options depend on the type just selected, so they are rebuilt first and then set
				// to the field's own option when its type has any.
				rellenarOpcionesTipos(ccombo_opcionesTipo);
		        TipoDatoParametrizacion tipo = TipoDatoParametrizacion.getTipoDatoParametrizacion(campo.getTipoCampo(), alTipos);
		        if (tipo.getListaOpciones() != null && tipo.getListaOpciones().size() > 0){
		        	ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(TipoDatoParametrizacion.getOpcionDeTipoDato(campo.getOpcionTipo(), tipo).getNombreTraduccido()));
				}
		        
		        // Every control returns to its default enable state before the type-specific
		        // branches below.
		        text_mascaraBarcode.setEnabled(false);
		        text_valor.setEnabled(true);
		        button_seleccionValor.setEnabled(true);
		        button_seleccionarValorFuente.setEnabled(true);
		        
		        if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado")){
		        	text_valor.setEnabled(false);
		        	button_seleccionValor.setEnabled(false);
		        	button_seleccionarValorFuente.setEnabled(false);
		        }else
		        if (campo.esBarcode()){
		        	text_mascaraBarcode.setEnabled(true);
		        	text_valor.setEnabled(true);
		        	button_seleccionValor.setEnabled(true);
		        }else
		        if (campo.esFecha() || campo.esNumero()){
		        	text_mascaraBarcode.setEnabled(false);
		        	text_valor.setEnabled(true);
		        	button_seleccionValor.setEnabled(true);
		        	text_mascaraTipoDato.setEnabled(true);
		        }
			}
			else{
				// With no selection, every editor is reset to zero sizes, empty text, Helvetica,
				// the text type and the left-centred option.
				text_descripcion.setText("");
				bEsCargaInicial = true;
				text_valor.setText("");
				text_valor.setEnabled(true);
				button_seleccionValor.setEnabled(true);
				spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0f));
				spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0f));
				spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0f));
				spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0f));
				text_mascaraBarcode.setText("");
				text_mascaraTipoDato.setText("");
				label_fuente.setText("Helvetica");
				text_mascaraBarcode.setEnabled(false);
				ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParametrizacion.getString("STR_TEXTO").trim()));
				ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParametrizacion.getString("STR_IZQUIERDA_CENTRADO").trim()));
			}
		} catch(Exception e){
			// If an exception is thrown while a field is selected, the widgets are left as far as
			// they were filled. Defaults are applied only when nothing is selected.
			if (listaCampos.getCampoSeleccionado() != null)
				return;
			text_descripcion.setText("");
			bEsCargaInicial = true;
			text_valor.setText("");
			spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0f));
			spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0f));
			spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0f));
			spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0f));
			text_mascaraBarcode.setText("");
			text_mascaraTipoDato.setText("");
			label_fuente.setText("Helvetica");
			text_mascaraBarcode.setEnabled(false);
			ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParametrizacion.getString("STR_TEXTO").trim()));
			ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParametrizacion.getString("STR_IZQUIERDA_CENTRADO").trim()));
			
		}
		
	}

	/**
	 * Returns the list's fields keyed for printing.
	 */
	public LinkedHashMap<String, CamposAImprimir> getCamposAImprimir() {
		
		return listaCampos.getCamposAImprimir();
		
	}

	/**
	 * Resizes the canvas to new template dimensions, again passing the height twice, then redraws
	 * and repacks the parent container.
	 */
	public void modificarAreaDisenio(Float anchoMaximo, Float altoMaximo, Float margenIzq, Float margenDch, Float margenVertical) {
		
		area.modificarDimensiones(anchoMaximo, altoMaximo, altoMaximo, margenIzq, margenDch, margenVertical);
		
		area.redraw();
		composite_padre.redraw();
		composite_padre.pack(true);

	}
	
	public Shell getShell(){
		
		return pestanaShell;
		
	}

	@Override
	public void realizarBackUp() {
		
		// Delegates to the parent window, which snapshots the print data of all its tabs.
		ventanaPadre.backUpDatosImpresion();
		
	}

	@Override
	public void areaPack() {
		
		// Repacks and relays out this shell, then packs and recentres the parent window.
		ventana.getShell().pack(true);
		ventana.getShell().layout(true, true);
		ventanaPadre.getShell().pack(true);
		FuncionesGraficas.centraVentana(ventanaPadre.getShell());
		
	}

	@Override
	public ShellVentanaIndependiente getVentanaPadre() {
		
		return ventanaPadre;
		
	}

	@Override
	public void refrescarSpinnersConSeleccion() {
		
		// The spinners are refreshed by reloading every widget from the selection.
		establecerValores();
		
	}

	@Override
	public void actualizarCamposAreaDisenio() {
		
		// Gives the canvas the list's current field collection after it changes.
		area.setCamposAImprimir(listaCampos.getCampos());
		
	}
	
	@Override
	public Parametrizador.TipoDocumento getTipoDocumento() {
		
		// This tab always edits ticket documents, and its fields are never document-block fields.
		return Parametrizador.TipoDocumento.TICKET;
		
	}
	
	@Override
	public boolean sonCamposBloqueDocumento(){
		
		return false;
		
	}

	public String getIdUltimoCampoInsertado() {
		
		return strUltimoCampoInsertado;
		
	}

	@Override
	public void recargarValoresDePlantilla() {
		
		// Reloads the fields from the template, refreshes the editors, and only then hands the new
		// collection to the canvas.
		LinkedHashMap<String, Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(ventanaPadre.plantilla.getCamposCabecera(), false);
		listaCampos.setListaCampos(hmCampos);
		
		refrescarSpinnersConSeleccion();
		actualizarCamposAreaDisenio();
	}


}
