/*
 * Builds the SWT tab that edits the fields printed in a ticket footer. The tab has a field list at
 * top left, a property table at top right, and a canvas preview below that spans both columns.
 * Selecting a field in GrupoListaCampos leads to establecerValores, which copies that
 * CamposAImprimir into the widgets. Each editor's listener writes its change back into the
 * selected field, calls repintarVisualizacion to redraw the canvas, and calls realizarBackUp to
 * have the parent window save a backup. The list works on a copy of the template's footer fields.
 * The list must exist before the canvas is built and before establecerValores runs, because both
 * read it.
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

public class PestanaConfiguracionPieTicket implements InterfacePestaniaGrafica{
	/**
	 * Pixel widths of the property table's three columns: row titles, editors and the "..."
	 * buttons.
	 */
	private static final int I_ANCHO_COLUMNA_TITULOS = 90;
	private static final int I_ANCHO_COLUMNA_PROPIEDADES = 200;
	private static final int I_ANCHO_COLUMNA_BOTONES = 25;
	
	/**
	 * Decimal places shown by every spinner, so a spinner's integer selection is the value in
	 * centimetres times 10^2, and an increment of 10 moves it by 0.10 cm.
	 */
	private final int I_DIGITOS = 2;
	
	
	private Composite composite_superiorDerecha;
	private Composite composite_superiorIzquierda;
	private Text text_valor;
	/**
	 * Set just before establecerValores writes a loaded value into text_valor, so that the Modify
	 * handler skips the automatic resize for that write; the handler clears it again.
	 */
	private boolean bEsCargaInicial;
	private Text text_descripcion;
	/**
	 * Set when Enter renames the field, so that the FocusOut that may follow does not apply the
	 * same rename a second time; Modify and FocusOut both clear it.
	 */
	private boolean bPulsoEnterCampoDescripcion;
	private Text text_mascaraBarcode;
	private Text text_mascaraTipoDato;
	private Spinner spinner_posicionX;
	private Spinner spinner_posicionY;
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
	
	private PestanaConfiguracionPieTicket ventana;
	
	
	/**
	 * Document fields offered by the value selection dialog, keyed by the identifier that is
	 * inserted into the value as ${key}.
	 */
	private LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> hmCamposDisponibles;
	private DibujoCanvasGrafico area;
	private Composite composite_padre;
	
	/**
	 * Spinner limits in spinner units, taken from the template's footer height and effective
	 * ticket width; position X is capped like width and position Y like height.
	 */
	private int iMaximoAltoCampos;
	private int iMaximoAnchoCampos;
	private int iMaximoPosicionXCampos;
	private int iMaximoPosicionYCampos;
	/**
	 * Data types allowed in a ticket footer, in the same order as the entries of ccombo_tipo, so a
	 * combo index can be used directly as an index into this list.
	 */
	private ArrayList<TipoDatoParametrizacion> alTipos;
	private Label lMascaraTipoDato;
	/**
	 * Key last chosen in the selection dialog; it is passed back to the dialog the next time it
	 * opens.
	 */
	private String strUltimoCampoInsertado = null;
	private GrupoListaCampos listaCampos;
	
	private ResourceBundle cadenasTickets = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionTickets");
	private ResourceBundle cadenasParametrizacion = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosParametrizacion");
	
	
	/**
	 * Reads the available fields, the allowed types and the size limits before building any
	 * widget, because the spinners take their maxima from these fields. It then builds the widgets
	 * in a fixed order and loads the initial selection into them.
	 */
	public PestanaConfiguracionPieTicket (Composite contenedor, VentanaGestionTickets padre){
		ventanaPadre = padre;
		hmCamposDisponibles = padre.lector.getCamposDisponiblesCabecerasDocumento();
		composite_padre = contenedor;
		alTipos = GeneradorTiposDatos.getTiposParametrizacion(TipoZonaDocumento.PieTicket);
		
		ventana= this;
		
		display = contenedor.getDisplay();
		pestanaShell = contenedor.getShell();
		
		iMaximoAltoCampos = FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getAltoPieCM());
		iMaximoAnchoCampos = FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getAnchoEfectivoTicketCM());
		iMaximoPosicionXCampos = iMaximoAnchoCampos;
		iMaximoPosicionYCampos = iMaximoAltoCampos;
		
		//el contenedor de los area es un composite
		GridLayout layoutConexion = new GridLayout(2, false);
		layoutConexion.marginWidth = 10;
		layoutConexion.marginHeight = 10;
		layoutConexion.horizontalSpacing = 10;
		layoutConexion.verticalSpacing = 20;
		
		// Two columns: the list and the properties share the top row, and the canvas spans both
		// columns below them.
		contenedor.setLayout(layoutConexion);
		
	composite_superiorIzquierda =  new Composite(contenedor, SWT.NONE);
	composite_superiorIzquierda.setLayout(new FillLayout()); 
	composite_superiorIzquierda.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
	composite_superiorDerecha = new Composite(contenedor, SWT.NONE);
	composite_superiorDerecha.setLayout(new FillLayout());
	composite_superiorDerecha.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// The left side must be built first: crearAreaDibujo reads listaCampos.getCampos(), and
		// establecerValores reads the selected field from the list.
		crearComponentesSuperiorIzquierda();
		
		crearComponentesSuperiorDerecha();
		crearAreaDibujo( contenedor);
		establecerValores();
		
		if (ConectorCustomReports.isCliente64()){
			ConectorCustomReports.addListenerTemporizador(pestanaShell);
		}
	
	
	}
	
	/**
	 * The canvas is given the full ticket width and the footer height as both of its height
	 * arguments, with the template's margins and a vertical margin of 0. It shares the list's
	 * field objects, so edits made to those objects show up on the next redraw.
	 */
	private void crearAreaDibujo(Composite contenedor){
		area = new  DibujoCanvasGrafico(contenedor, ventanaPadre.plantilla.getAnchoTicketCM(),
				ventanaPadre.plantilla.getAltoPieCM(), ventanaPadre.plantilla.getAltoPieCM(),
				ventanaPadre.plantilla.getMargenIzquierdoCM(), 
				ventanaPadre.plantilla.getMargenDerechoCM(), 0f,listaCampos.getCampos(),ventanaPadre.lector.getListaGlobalCabecerasDocumentos(), ventana);
	// Centred, and spanning both grid columns of the container.
	area.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true,2,1));
	}
	
	/**
	 * Fills a three-column table in which each property is a TableItem row. A label is placed in
	 * column 0 through a TableEditor, the editing widget goes in column 1, and "..." buttons go in
	 * column 2.
	 */
	private void crearComponentesSuperiorDerecha(){
		
		Group groupPropiedades = new Group(composite_superiorDerecha,SWT.SHADOW_IN);
		groupPropiedades.setText(cadenasTickets.getString("STR_GRUPO_PROPIEDADES").trim());
		groupPropiedades.setLayout(new GridLayout(1, true));
		
		
		table_propiedades = new Table (groupPropiedades,SWT.BORDER  );
		table_propiedades.setLinesVisible(true);
		
		// Measures the table font once to size the table; the GC is disposed right away because
		// only its metrics are needed.
		GC gc = new GC (table_propiedades);
		FontMetrics fm = gc.getFontMetrics ();
		gc.dispose ();
		// The height hint equals five text lines; the fill and grab settings can stretch the table
		// past that.
		int height = 5 * fm.getHeight(); 
		GridData gridDataText = new GridData();
		gridDataText.heightHint=height; 
		gridDataText.grabExcessHorizontalSpace=true;
		gridDataText.grabExcessVerticalSpace=true; 
		gridDataText.horizontalAlignment=SWT.FILL;
		gridDataText.verticalAlignment=SWT.FILL;
		table_propiedades.setLayoutData(gridDataText);
		
		final TableColumn columnTitulos = new TableColumn (table_propiedades, SWT.NONE);
		columnTitulos.setWidth(I_ANCHO_COLUMNA_TITULOS);
		final TableColumn columnPropiedades = new TableColumn (table_propiedades, SWT.NONE);
		columnPropiedades.setWidth(I_ANCHO_COLUMNA_PROPIEDADES);
		final TableColumn columnBotones = new TableColumn (table_propiedades, SWT.NONE);
		columnBotones.setWidth(I_ANCHO_COLUMNA_BOTONES);
		
		// Row: field description, which is the identifier of the selected field.
		TableItem item = new TableItem (table_propiedades, SWT.NONE);
		TableEditor editor = new TableEditor(table_propiedades);
		
		Label lDescripcion = new Label(table_propiedades, SWT.NONE);
		lDescripcion.setText(cadenasTickets.getString("STR_DESCRIPCION_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lDescripcion, item, 0);
	
		editor = new TableEditor(table_propiedades);
		text_descripcion =new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_descripcion, item, 1);
		
		
		// Renames on focus loss unless Enter has already applied the rename; the flag is always
		// cleared so that the next focus loss applies normally.
		text_descripcion.addListener(SWT.FocusOut, new Listener (){

			public void handleEvent(Event event) {
				if (!bPulsoEnterCampoDescripcion){
					handleEventCambioDescripcion(event);
				}
				bPulsoEnterCampoDescripcion=false;
			}

		});
		
		// Any edit made after Enter makes the next focus loss rename again.
		text_descripcion.addListener(SWT.Modify, new Listener (){

			public void handleEvent(Event event) {
				bPulsoEnterCampoDescripcion=false;
			}

		});
		
		// Enter renames at once and marks the rename as done for the FocusOut that may follow.
		text_descripcion.addListener(SWT.KeyDown, new Listener (){

			public void handleEvent(Event event) {
				if (ConectorCustomReports.isTeclaEnter(event.keyCode, event.stateMask)){
					bPulsoEnterCampoDescripcion=true;
					handleEventCambioDescripcion(event);
				}
			}

		});
		
		item = new TableItem (table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);
		
		Label lValor = new Label(table_propiedades, SWT.NONE);
		lValor.setText(cadenasTickets.getString("STR_VALOR").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lValor, item, 0);
	
		editor = new TableEditor(table_propiedades);
		text_valor =new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_valor, item, 1);
		
		// Row: value of the field. It is only saved to the backup on focus loss, not on every
		// keystroke.
		text_valor.addListener(SWT.FocusOut, new Listener (){

			public void handleEvent(Event event) {
				realizarBackUp();
			}

		});
		
		// On every change, this copies the text into the selected field and redraws. Image fields
		// keep the text read-only, so their value is set only by the file chooser.
		text_valor.addListener(SWT.Modify, new Listener (){

			public void handleEvent(Event event) {
				text_valor.setEditable(true);
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir) objCampo;
					campo.setValor(text_valor.getText());
					if (campo.esImagen()){
						text_valor.setEditable(false);
					}
					
					//redimensionado automatico del campo segun el texto
					if (!campo.esBarcode() && !campo.esImagen() && !bEsCargaInicial){
						// The text is measured with the field's own font; the temporary Font and
						// GC are disposed as soon as the extent is known.
						GC gc = new GC(display);
						Font fuente=new Font(display,campo.getFamiliaFuente(),campo.getTamanioFuente(),campo.getEstilo());
						gc.setFont(fuente);
						Point dim = gc.stringExtent(text_valor.getText());
						fuente.dispose();
						gc.dispose ();
						// Converts pixels to millimetres, then divides by 10 to get centimetres.
						// For example, an extent that converts to 30 mm gives 3.0 cm.
						double anchoTexto_cm=FuncionesImpresion.pixelesAMilimetros(dim.x)/10.0;
						double altoTexto_cm=FuncionesImpresion.pixelesAMilimetros(dim.y)/10.0;
						
						// The field is only ever enlarged to fit the text, never shrunk. Setting a
						// spinner from code does not fire its Selection listener, so the field's
						// size is written here directly.
						if (anchoTexto_cm>getAnchoCampo().floatValue()){
							spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(anchoTexto_cm)));
							campo.setAncho(getAnchoCampo());
						}
						if (altoTexto_cm>getAltoCampo().floatValue()){
							spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(altoTexto_cm)));
							campo.setAlto(getAltoCampo());
						}
					}
					
					// Cleared only when a field is selected, so a pending skip stays in effect
					// until the next change to a selected field.
					bEsCargaInicial=false;
					repintarVisualizacion();
				}
			}

		});
		editor = new TableEditor(table_propiedades);
		button_seleccionValor = new Button(table_propiedades, SWT.FLAT);
		button_seleccionValor.setText("...");
		editor.grabHorizontal=true;
		editor.grabVertical=true;
		editor.setEditor(button_seleccionValor, item, 2);
		button_seleccionValor.pack();
		// Opens the field or file selection handled by seleccionarValor.
		button_seleccionValor.addListener(SWT.Selection,  new Listener (){
		
			public void handleEvent(Event event) {
				seleccionarValor();
			}

		});
		
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lAlto= new Label(table_propiedades, SWT.NONE);
		lAlto.setText(cadenasTickets.getString("STR_ALTO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlto, item, 0);
		
		spinner_altoCampo=new Spinner(table_propiedades,SWT.NONE);
		// Height row: for example, a selection of 125 reads back as 1.25 cm in getAltoCampo.
		spinner_altoCampo.setDigits(I_DIGITOS);
		spinner_altoCampo.setMinimum(0);
		spinner_altoCampo.setMaximum(iMaximoAltoCampos);
		spinner_altoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_altoCampo, item, 1);
		
		// Writes the new height into the selected field, then redraws and saves a backup; with no
		// selection the spinner changes only itself.
		spinner_altoCampo.addListener(SWT.Selection, new Listener(){

			public void handleEvent(Event event) {
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir) objCampo;
					
					// A barcode's height cannot drop below the canvas minimum; the spinner is
					// moved back up to that minimum so that it shows the stored value.
					if (campo.esBarcode()){
						if (getAltoCampo()<DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM){
							campo.setAlto(DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM);
							spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM));
						}else{
							campo.setAlto(getAltoCampo());
						}
					}else{
						campo.setAlto(getAltoCampo());
					}
					repintarVisualizacion();
					realizarBackUp();
				}
			}
			
		});
		
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lAncho= new Label(table_propiedades, SWT.NONE);
		lAncho.setText(cadenasTickets.getString("STR_ANCHO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAncho, item, 0);
		
		spinner_anchoCampo=new Spinner(table_propiedades,SWT.NONE);
		spinner_anchoCampo.setDigits(I_DIGITOS);
		spinner_anchoCampo.setMinimum(0);
		spinner_anchoCampo.setMaximum(iMaximoAnchoCampos);
		spinner_anchoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_anchoCampo, item, 1);
		spinner_anchoCampo.addListener(SWT.Selection, new Listener(){

			public void handleEvent(Event event) {
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir) objCampo;
					// Same clamp as for the height: a barcode's width is kept at or above
					// DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM.
					if (campo.esBarcode()){
						if (getAnchoCampo()<DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM){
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
		
		
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lPosicionX= new Label(table_propiedades, SWT.NONE);
		lPosicionX.setText(cadenasTickets.getString("STR_POSICION_X").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionX, item, 0);
		
		spinner_posicionX=new Spinner(table_propiedades,SWT.NONE);
		spinner_posicionX.setDigits(I_DIGITOS);
		spinner_posicionX.setMinimum(0);
		spinner_posicionX.setMaximum(iMaximoPosicionXCampos);
		spinner_posicionX.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionX, item, 1);
		
		// Position spinners have no per-type limit; they only cap at the footer width and height.
		spinner_posicionX.addListener(SWT.Selection, new Listener(){

			public void handleEvent(Event event) {
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir) objCampo;
					campo.setPosicionX(getPosicionX());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
			
		});
		
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lPosicionY= new Label(table_propiedades, SWT.NONE);
		lPosicionY.setText(cadenasTickets.getString("STR_POSICION_Y").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionY, item, 0);
		
		spinner_posicionY=new Spinner(table_propiedades,SWT.NONE);
		spinner_posicionY.setDigits(I_DIGITOS);
		spinner_posicionY.setMinimum(0);
		spinner_posicionY.setMaximum(iMaximoPosicionYCampos);
		spinner_posicionY.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionY, item, 1);
		
		spinner_posicionY.addListener(SWT.Selection, new Listener(){

			public void handleEvent(Event event) {
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir) objCampo;
					campo.setPosicionY(getPosicionY());
					repintarVisualizacion();
					realizarBackUp();
				}
				
			}
			
		});
		
		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);
		
		Label lMascara = new Label(table_propiedades, SWT.NONE);
		lMascara.setText(cadenasTickets.getString("STR_MASCARA_BARCODE").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lMascara, item, 0);
	
		editor = new TableEditor(table_propiedades);
		text_mascaraBarcode =new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_mascaraBarcode, item, 1);
		
		
		// Barcode mask row; like the value row, it saves a backup only on focus loss.
		text_mascaraBarcode.addListener(SWT.FocusOut, new Listener (){

			public void handleEvent(Event event) {
				realizarBackUp();
			}

		});
		
		
		// Copies the mask into the selected field on every change, so the preview follows the
		// typing.
		text_mascaraBarcode.addListener(SWT.Modify, new Listener (){

			public void handleEvent(Event event) {
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir) objCampo;
					campo.setMascaraBarcode(text_mascaraBarcode.getText());
					repintarVisualizacion();
				}
			}

		});
		
		// The barcode mask is disabled until a barcode type is selected; the type combo handler
		// and establecerValores enable it.
		text_mascaraBarcode.setEnabled(false);
		
		
		
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lFuente= new Label(table_propiedades, SWT.NONE);
		lFuente.setText(cadenasTickets.getString("STR_FUENTE").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lFuente, item, 0);
		
		editor = new TableEditor(table_propiedades);
		label_fuente = new Label(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(label_fuente, item, 1);
		
		editor = new TableEditor(table_propiedades);
		button_seleccionarValorFuente = new Button(table_propiedades, SWT.FLAT);
		button_seleccionarValorFuente.setText("...");
		editor.grabHorizontal=true;
		editor.grabVertical=true;
		editor.setEditor(button_seleccionarValorFuente, item, 2);
		button_seleccionarValorFuente.pack();
		button_seleccionarValorFuente.addListener(SWT.Selection,  new Listener (){
		
			public void handleEvent(Event event) {
				
				// The font dialog is preloaded from the selected field, or with Arial 9 in black
				// when no field is selected.
				FontDialog dlg = new FontDialog(pestanaShell);

				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir)objCampo;
					dlg.setFontList(new FontData[] { new FontData(campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getEstilo()) });
					dlg.setRGB(new RGB(campo.getRojo(), campo.getVerde(), campo.getAzul()));
				}else{
					dlg.setFontList(new FontData[] { new FontData("Arial", 9, SWT.NORMAL) });
					dlg.setRGB(new RGB(0,0,0));
				}

				// A null result means the dialog was cancelled, and nothing is changed.
				if (dlg.open() != null) {
					
					// Builds a Font and a Color from the dialog's choice so that the name, height,
					// style and colour components can be read back from them; both are disposed at
					// the end of the handler.
					Font defaultFont = new Font(display, dlg.getFontList());
					Color defaultColor = new Color(display, dlg.getRGB());
					FontData[] data = defaultFont.getFontData();
					// The selection is read again after the modal dialog closes, and the new font
					// goes to whichever field is selected at that point.
					objCampo = listaCampos.getCampoSeleccionado();
					if (objCampo!=null){
						CamposAImprimir campo=(CamposAImprimir)objCampo;
						
						campo.setFamiliaFuente(data[0].getName());
						campo.setTamanioFuente(data[0].getHeight());
						campo.setEstilo(data[0].getStyle());
						campo.setRojo(defaultColor.getRed());
						campo.setVerde(defaultColor.getGreen());
						campo.setAzul(defaultColor.getBlue());
						repintarVisualizacion();
					}
					// The label shows the chosen family even when no field is selected, in which
					// case nothing is stored.
					label_fuente.setText(data[0].getName());
					realizarBackUp();
					defaultFont.dispose();
					defaultColor.dispose();
				}
			
				
			
			}

		});
		
		
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lTipo= new Label(table_propiedades, SWT.NONE);
		lTipo.setText(cadenasTickets.getString("STR_TIPO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lTipo, item, 0);
		ccombo_tipo = new CCombo(table_propiedades, SWT.NONE);
		// Fills the combo in alTipos order and selects the text type; ccombo_tipo must already be
		// assigned, because rellenarTiposTickets reads the field rather than its parameter.
		rellenarTiposTickets( ccombo_tipo);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_tipo, item, 1);
		
		// First resets every editor to the state for a plain field: masks disabled, value and both
		// buttons enabled, date mask labels. It then applies the selected type to the field, and
		// finally changes the editors for the five named types.
		ccombo_tipo.addListener(SWT.Selection, new Listener(){

			public void handleEvent(Event event) {
				
				// Refills the options for the new type before the selected field reads its option
				// index below.
				rellenarOpcionesTipos(ccombo_opcionesTipo);
				text_mascaraBarcode.setEnabled(false);
				text_mascaraTipoDato.setEnabled(false);
				button_seleccionValor.setEnabled(true);
				text_mascaraTipoDato.setText("");
				button_seleccionarValorFuente.setEnabled(true);
				text_valor.setEnabled(true);
				text_mascaraTipoDato.setText("");
				lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_FECHA").trim());
				text_mascaraTipoDato.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
				
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir) objCampo;
					// Stores the type's internal name, not the translated text shown in the combo,
					// and lets cambiarFuenteDefecto set the font for that type in a ticket.
					String strTipoSeleccionado= alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre();
					campo.setTipoCampo(strTipoSeleccionado);
					FuncionesImpresionParametrizables.cambiarFuenteDefecto(campo, strTipoSeleccionado, Parametrizador.TipoDocumento.TICKET);
					label_fuente.setText(campo.getFamiliaFuente());
					// A type whose options list is empty leaves the options combo without a
					// selection, and the field's option is then cleared to null.
					if (ccombo_opcionesTipo.getSelectionIndex()!=-1){
						campo.setOpcionesTipo(alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex()).getNombre());
					}else{
						campo.setOpcionesTipo(null);
					}
					repintarVisualizacion();
					realizarBackUp();
				}
				
				// Image: the value is cleared and locked, and each size below 1.0 cm is raised to
				// 1.0 cm.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")){
					text_valor.setEnabled(false);
					// Clearing the text fires text_valor's Modify listener, which also clears the
					// selected field's value.
					text_valor.setText("");
					
					if (getAnchoCampo()<1.0f){
						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0f));
						// setSelection alone does not fire Selection, so the listener is notified
						// explicitly to copy the new size into the field, redraw and back up.
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
					}
					if (getAltoCampo()<1.0f){
						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0f));
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());
					}
				}
				// Square drawing: it has no value and no font, so the value editor and both
				// buttons are disabled.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado")){
					text_valor.setEnabled(false);
					text_valor.setText("");
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);
					
				}
				// Barcode: enables its mask and raises the width and height to the canvas
				// minimums, again through the spinners' own listeners.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Codigo barras")){
					text_mascaraBarcode.setEnabled(true);
					
					
					if (getAnchoCampo()<DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM){
						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM));
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
					}
					if (getAltoCampo()<DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM){
						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM));
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());
					}
				}
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha")){
					text_mascaraTipoDato.setEnabled(true);
					lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_FECHA").trim());
					text_mascaraTipoDato.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
				}
				// Number: enables the mask with number labels and fills in the default pattern;
				// the mask's Modify listener stores that pattern in the field.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero")){
					text_mascaraTipoDato.setEnabled(true);
					lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setText("#,##0.00");
				}
				
				
			}
			
		});
		
		item = new TableItem(table_propiedades, SWT.NONE);
		Label lAlineacion= new Label(table_propiedades, SWT.NONE);
		lAlineacion.setText(cadenasTickets.getString("STR_OPCIONES_TIPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlineacion, item, 0);
		ccombo_opcionesTipo = new CCombo(table_propiedades, SWT.NONE);
		// Fills the options for the type that ccombo_tipo shows at this point, which is the text
		// type selected just above.
		rellenarOpcionesTipos(ccombo_opcionesTipo);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_opcionesTipo, item, 1);
		
		ccombo_opcionesTipo.addListener(SWT.Selection, new Listener(){

			public void handleEvent(Event event) {
				
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo!=null){
				
					CamposAImprimir campo=(CamposAImprimir) objCampo;
					// The combo index is mapped to the internal option name of the current type,
					// since the combo shows translated names.
					campo.setOpcionesTipo(alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex()).getNombre());
					repintarVisualizacion();
					realizarBackUp();
				}
				
			}
			
		});
			
		
		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);
		lMascaraTipoDato = new Label(table_propiedades, SWT.NONE);
		lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_FECHA").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lMascaraTipoDato, item, 0);
	
		editor = new TableEditor(table_propiedades);
		text_mascaraTipoDato =new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_mascaraTipoDato, item, 1);
		
		
		// Date or number mask row; saves a backup on focus loss.
		text_mascaraTipoDato.addListener(SWT.FocusOut, new Listener (){

			public void handleEvent(Event event) {
				realizarBackUp();
			}

		});
		
		text_mascaraTipoDato.addListener(SWT.Modify, new Listener (){

			public void handleEvent(Event event) {
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir) objCampo;
					// Number fields store the text as a number mask; every other type stores it as
					// a date mask and clears the number mask.
					if (campo.esNumero()){
						campo.setMascaraNumero(text_mascaraTipoDato.getText());
					}else{
						campo.setMascaraFecha(text_mascaraTipoDato.getText());
						campo.setMascaraNumero("");
					}
					repintarVisualizacion();
				}
			}

		});
		text_mascaraTipoDato.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
		
		// Packs the table to fit its rows and columns.
		table_propiedades.pack();
	}
	
	
	
	/**
	 * Acts only when the document has at least one available field, including for image fields.
	 * For other types it lets the user pick a field and appends a placeholder for it to the value.
	 * For images it opens a file chooser instead. In every case it then reloads all widgets from
	 * the selected field.
	 */
	@Override
	public void seleccionarValor(){
		
		//Si hay campos disponibles
		if (hmCamposDisponibles.size()>0){
			//los campos que no son imagen toman su valor de los campos disponibles
			if (!alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")){
				
				//Abrimos la ventana de seleccion de campos
				SeleccionCamposInputDialog dlg = new SeleccionCamposInputDialog(pestanaShell, hmCamposDisponibles, false, true);
				// The dialog starts at the last key chosen and returns the chosen key together
				// with a flag that is true for predefined ticket entries, or null if the user
				// cancels.
				Par<String, Boolean> pairIndiceSeleccionado = dlg.open(strUltimoCampoInsertado);
				
				//si se selecciono un campo
				if (pairIndiceSeleccionado!=null){
					String indiceSeleccionado =pairIndiceSeleccionado.getPrimero();
					strUltimoCampoInsertado = indiceSeleccionado;
					
					//si hay texto se supone que o esta el identificador cambiado a mano o ya estaba el identificador seteado y si no hay texto es la primera vez
					//y entonces se pondra el identficador del campo del XML como id del campo
					if (text_valor.getText()==null ||text_valor.getText().equals("")){
						// An empty value means the field has not been bound yet, so it takes its
						// identifier from the choice: from hmTiposPredefinidosTickets for
						// predefined entries, or from the document field's description otherwise.
						String strNuevoIdentificador=null;
						if (pairIndiceSeleccionado.getSegundo()){
							strNuevoIdentificador=SeleccionCamposInputDialog.hmTiposPredefinidosTickets.get(indiceSeleccionado);
						}else{
						
							strNuevoIdentificador=hmCamposDisponibles.get(indiceSeleccionado).getDescripcion();
						}
						if (strNuevoIdentificador!=null){
							try {
								// A rename that fails, for example because the identifier is
								// already in use, is ignored and the field keeps its old
								// identifier.
								listaCampos.modificarIdentificadorCampoSeleccionado(strNuevoIdentificador);
							} catch (Exception e) { }
						}
					}
					//se monta el texto con la representacion textual del dato en el valor del campo
					if (pairIndiceSeleccionado.getSegundo()){
						// Predefined entries are written as @{key} and document fields as ${key}.
						// For example, a value "Total " and document key K become "Total ${K}".
						// The Modify listener then stores the result and resizes the field to fit
						// it.
						text_valor.setText(text_valor.getText()+"@{"+indiceSeleccionado+"}");
					}else{
						text_valor.setText(text_valor.getText()+"${"+indiceSeleccionado+"}");
					}
					realizarBackUp();
				}
				
			}else{
				//En caso de que sea un campo de imagen, dejaremos que seleccione el fichero de campos de imagen
				String valorFichero = FuncionesComunesParametrizacion.seleccionarCampoImagen(pestanaShell, cadenasTickets.getString("STR_TITULO_DIALOGO_SELECCION_FICHERO").trim(), text_valor.getText());
				// A null result from the chooser leaves the value as it was.
				if (valorFichero != null) {
					text_valor.setText(valorFichero);
					realizarBackUp();
				}
			}
		}
		// Runs even after a cancel, and picks up any identifier change made above.
		establecerValores();
	}
	
	/**
	 * Shared by Enter and focus loss. If listaCampos rejects the new identifier, the error is
	 * shown and the box is restored to the identifier the field still has.
	 */
	private synchronized void handleEventCambioDescripcion(Event event){
		try {
			listaCampos.modificarIdentificadorCampoSeleccionado(text_descripcion.getText());
		} catch (Exception e) {
			FuncionesGraficas.mostrarMensaje(ventanaPadre.getShell(),cadenasTickets.getString("STR_TITULO_DIALOGO_ERROR").trim(), e.getMessage(), SWT.ICON_ERROR);
			text_descripcion.setText(listaCampos.getIdentificadorCampoSeleccionado());
		}
	}
	
	/**
	 * Hands the canvas the selected field's identifier before redrawing it.
	 */
	@Override
	public void repintarVisualizacion(){
		area.strCampoSeleccionado=listaCampos.getIdentificadorCampoSeleccionado();
		area.redraw();
	}
	
	
	/**
	 * Converts a spinner's integer value to centimetres; for example, a selection of 250 gives 2.5
	 * cm.
	 */
	public Float getPosicionX(){
		return new Float(spinner_posicionX.getSelection()/Math.pow(10, I_DIGITOS));
	}
	public Float getPosicionY(){
		return new Float(spinner_posicionY.getSelection()/Math.pow(10, I_DIGITOS));
	}
	public Float getAnchoCampo(){
		return new Float(spinner_anchoCampo.getSelection()/Math.pow(10, I_DIGITOS));
	}
	public Float getAltoCampo(){
		return new Float(spinner_altoCampo.getSelection()/Math.pow(10, I_DIGITOS));
	}
	/**
	 * Adds the translated type names in alTipos order, so that a combo index matches a list index.
	 */
	private void rellenarTiposTickets(CCombo combo){
		for (int i=0; i<alTipos.size();i++){
			combo.add(alTipos.get(i).getNombresTipoDato().getNombreTraduccido());
		}
		// Selects the entry whose text matches the bundle's translated text-type string.
		ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParametrizacion.getString("STR_TEXTO").trim()));
	}
	
	/**
	 * Replaces the options with those of the type currently selected in ccombo_tipo, so
	 * ccombo_tipo must have a selection before this runs.
	 */
	private void rellenarOpcionesTipos(CCombo ccombo_opcionesTipo){
		ccombo_opcionesTipo.removeAll();
		ArrayList<Nombres> alOpciones= alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones();
		for (int i=0; i<alOpciones.size();i++){
			ccombo_opcionesTipo.add(alOpciones.get(i).getNombreTraduccido());
		}
		
		
		// Date and number types default to the translated right-centred option; every other type
		// defaults to its first option.
		if (!alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha") && 
			!alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero")){
			ccombo_opcionesTipo.select(0);
		}else{
			ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParametrizacion.getString("STR_DERECHA_CENTRADO").trim()));
		}
		
	}
	
	private void crearComponentesSuperiorIzquierda(){
		
		// The list gets a copy of the template's footer fields, so edits here change the copy, and
		// the backup is taken through the parent window.
		LinkedHashMap<String, Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(ventanaPadre.plantilla.getCamposPie(), false);
		listaCampos = new GrupoListaCampos(composite_superiorIzquierda,  this,hmCampos, false, null );
		
	}
	
	/**
	 * Selects the field with this identifier in the list, for example when it is picked on the
	 * canvas.
	 */
	@Override
	public void seleccionarCampo(String strIdCampo){
		listaCampos.seleccionarCampo(strIdCampo);
	}
	
	/**
	 * Copies the selected field into every widget. With no selection, or if anything throws while
	 * none is selected, the widgets are reset to plain-text defaults at zero size.
	 */
	@Override
	public void establecerValores(){
		try{
				
			Object objCampo = listaCampos.getCampoSeleccionado();
			if (objCampo!=null){
				
				CamposAImprimir campo=(CamposAImprimir)objCampo;
				text_descripcion.setText(campo.getIdentificador());
				// Raised just before the value is written, so that the Modify listener does not
				// resize the field to fit the text it already has.
				bEsCargaInicial=true;
				text_valor.setText(campo.getValor());
				spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionX()));
				spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionY()));
				spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAlto()));
				spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAncho()));
				text_mascaraBarcode.setText(campo.getMascaraBarcode());
				label_fuente.setText(campo.getFamiliaFuente());
				// Finds the translated name of the field's type and selects that entry in the type
				// combo.
				ccombo_tipo.select(ccombo_tipo.indexOf(TipoDatoParametrizacion.getPropiedadesTipoDato(campo.getTipoCampo(), alTipos).getNombreTraduccido()));
				if (campo.esNumero()){
					text_mascaraTipoDato.setText(campo.getMascaraNumero());
				}else{
					text_mascaraTipoDato.setText(campo.getMascaraFecha());
				}
				// Runs after the type is selected, because it lists that type's options and
				// applies the default option, which the field's own option then replaces below.
				rellenarOpcionesTipos(ccombo_opcionesTipo);
				//asegurandonos de que el tipo tiene alguna opcion
				TipoDatoParametrizacion tipo=TipoDatoParametrizacion.getTipoDatoParametrizacion(campo.getTipoCampo(), alTipos);
				// Types without options keep the default selection of rellenarOpcionesTipos.
				if (tipo.getListaOpciones()!=null && tipo.getListaOpciones().size()>0){
					ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(TipoDatoParametrizacion.getOpcionDeTipoDato(campo.getOpcionTipo(), tipo).getNombreTraduccido()));
					
				}
				
				//para los campos tipo barcode se habilita el campo de mascara correspondiente
				text_mascaraBarcode.setEnabled(false);
				// Every editor is first reset to the plain state and then changed for the field's
				// type; types not handled here keep the plain state.
				text_mascaraTipoDato.setEnabled(false);
				text_valor.setEnabled(true);
				button_seleccionValor.setEnabled(true);
				button_seleccionarValorFuente.setEnabled(true);
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado")){
					text_valor.setEnabled(false);
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);
				}else if (campo.esBarcode()){
					text_mascaraBarcode.setEnabled(true);
					text_valor.setEnabled(true);
					button_seleccionValor.setEnabled(true);
				}else if (campo.esFecha() || campo.esNumero()){
					text_mascaraBarcode.setEnabled(false);
					text_valor.setEnabled(true);
					button_seleccionValor.setEnabled(true);	
					
					text_mascaraTipoDato.setEnabled(true);
				}
				
				
			}else{
				text_descripcion.setText("");
				// With no selection, the text type and left-centred option are selected as
				// defaults; the options list still belongs to the type that was shown before.
				bEsCargaInicial=true;
				text_valor.setText("");
				
				text_valor.setEnabled(true);
				button_seleccionValor.setEnabled(true);
				
				spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
				spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
				spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
				spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
				text_mascaraBarcode.setText("");
				text_mascaraTipoDato.setText("");
				label_fuente.setText("Helvetica");
				text_mascaraBarcode.setEnabled(false);
				text_mascaraTipoDato.setEnabled(false);
				
				ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParametrizacion.getString("STR_TEXTO").trim()));
				
				ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParametrizacion.getString("STR_IZQUIERDA_CENTRADO").trim()));
			}
		}catch (Exception e){
			// An error thrown while a field is selected leaves the widgets as far as they were
			// filled; only an error without a selection resets them.
			if (listaCampos.getCampoSeleccionado() != null)
				return;
			text_descripcion.setText("");
			bEsCargaInicial=true;
			text_valor.setText("");
			
			spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
			spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
			spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
			spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
			text_mascaraBarcode.setText("");
			text_mascaraTipoDato.setText("");
			label_fuente.setText("Helvetica");
			text_mascaraBarcode.setEnabled(false);
			text_mascaraTipoDato.setEnabled(false);
			
			ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParametrizacion.getString("STR_TEXTO").trim()));
			
			ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParametrizacion.getString("STR_IZQUIERDA_CENTRADO").trim()));
		}
			
		
	}
	
	
	
	/**
	 * Fields of the list's working copy, keyed by identifier.
	 */
	public LinkedHashMap<String, CamposAImprimir> getCamposAImprimir(){
		return listaCampos.getCamposAImprimir();
	}

	/**
	 * Resizes the canvas when the template's dimensions change; the maximum height is passed for
	 * both canvas height arguments, as in crearAreaDibujo. The parent composite is then repacked
	 * to the new size.
	 */
	public void modificarAreaDisenio(Float anchoMaximo, Float altoMaximo,
			Float margenIzq, Float margenDch, Float margenVertical){
		area.modificarDimensiones(anchoMaximo,   altoMaximo, altoMaximo, margenIzq, margenDch,  margenVertical);
		area.redraw();
		composite_padre.redraw();
		composite_padre.pack(true);
	}


	public Shell getShell() {
		return pestanaShell;
	}



	/**
	 * Every property change ends here, so the parent window saves a backup of the current print
	 * data.
	 */
	@Override
	public void realizarBackUp() {
		ventanaPadre.backUpDatosImpresion();
	}



	/**
	 * Repacks this tab's shell and the parent window after the canvas changes size, then centres
	 * the parent window on screen.
	 */
	@Override
	public void areaPack() {
		ventana.getShell().pack(true);
		ventana.getShell().layout(true,true);
		ventanaPadre.getShell().pack(true);
		FuncionesGraficas.centraVentana(ventanaPadre.getShell());
	}
	
	@Override
	public ShellVentanaIndependiente getVentanaPadre(){
		return ventanaPadre;
	}
	/**
	 * Refreshing the spinners means reloading every editor from the selected field.
	 */
	@Override
	public void refrescarSpinnersConSeleccion(){
		establecerValores();
	}
	/**
	 * Points the canvas at the list's current field objects; this is needed after the list's
	 * contents are replaced.
	 */
	@Override
	public void actualizarCamposAreaDisenio(){
		area.setCamposAImprimir(listaCampos.getCampos());
	}

	@Override
	public Parametrizador.TipoDocumento getTipoDocumento(){
		return Parametrizador.TipoDocumento.TICKET;
	}
	
	/**
	 * Footer fields are not document block fields.
	 */
	@Override
	public boolean sonCamposBloqueDocumento(){
		return false;
	}
	public String getIdUltimoCampoInsertado(){
		return strUltimoCampoInsertado ;
	}
	
	/**
	 * Discards local edits by taking a new copy of the template's footer fields. The editors are
	 * then reloaded from the new selection, and the canvas is given the new objects; without that
	 * last step it would keep drawing the old copy.
	 */
	@Override
	public void recargarValoresDePlantilla(){
		LinkedHashMap<String, Object> hmCampos=FuncionesImpresionParametrizables.obtenerCopiaCampos(ventanaPadre.plantilla.getCamposPie(), false);
		listaCampos.setListaCampos(hmCampos);
		refrescarSpinnersConSeleccion();
		actualizarCamposAreaDisenio();
	}
	
}
