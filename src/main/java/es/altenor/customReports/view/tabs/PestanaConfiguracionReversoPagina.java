/*
 * Builds and drives the tab where the fields printed on the back of a document page are laid out:
 * a field list on the upper left, a property table on the upper right and a drawing area spanning
 * both columns below. Each editor in the property table reads the field currently selected in the
 * list, writes its change into that field object, then usually redraws the area and asks the
 * parent window to back up the print data. establecerValores goes the other way, copying the
 * selected field into the editors; it is reached from the constructor, seleccionarValor,
 * refrescarSpinnersConSeleccion and template reloads. Two flags, bEsCargaInicial and
 * bRestableciendoValores, let that reverse copy fire the editors' Modify handlers without resizing
 * or blanking the field. The constructor's order matters: the list must exist before the drawing
 * area, and all editors before the first establecerValores.
 */
package es.altenor.customReports.view.tabs;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesComunesParametrizacion;
import es.altenor.customReports.controller.FuncionesGraficas;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.FuncionesImpresionParametrizables;
import es.altenor.customReports.controller.generator.GeneradorTiposDatos;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.Nombres;
import es.altenor.customReports.model.TipoDatoParametrizacion;
import es.altenor.customReports.model.TipoZonaDocumento;
import es.altenor.customReports.model.XMLLoader.CamposEtiquetaOBloqueDocumento;
import es.altenor.customReports.view.GrupoListaCampos;
import es.altenor.customReports.view.SeleccionCamposInputDialog;
import es.altenor.customReports.view.ShellVentanaIndependiente;
import es.altenor.customReports.view.VentanaGestionDocParametrizables;
import es.altenor.customReports.view.components.DibujoCanvasGrafico;
import es.altenor.customReports.view.components.DibujoReverso;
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

public class PestanaConfiguracionReversoPagina implements InterfacePestaniaGrafica{

	/**
	 * Column widths of the property table, in pixels: labels, editors and the narrow "..." button
	 * column.
	 */
	private static final int I_ANCHO_COLUMNA_TITULOS		= 90;
	private static final int I_ANCHO_COLUMNA_PROPIEDADES	= 300;
	private static final int I_ANCHO_COLUMNA_BOTONES		= 30;
	
	/**
	 * Decimal places shown by every spinner; a spinner holds the value times 10^I_DIGITOS, so with
	 * 2 a selection of 250 reads back as 2.50 through the getters below.
	 */
	private final int I_DIGITOS 		= 2;
	
	private Composite composite_superiorDerecha;
	private Composite composite_superiorIzquierda;
	/**
	 * Display and shell of the container, used to build fonts and colours, to measure text and as
	 * parent of the dialogs.
	 */
	private Display display;
	private Shell pestanaShell;

	private Spinner spinner_posicionX;
	private Spinner spinner_posicionY;
	
	/**
	 * Width and height spinners; besides user edits, the type combo pushes minimum sizes through
	 * them and then fires their Selection listeners by hand so the field receives the size.
	 */
	public	Spinner spinner_anchoCampo;
	public	Spinner spinner_altoCampo;
	
	private Table table_propiedades;

	
	/**
	 * Shows only the font family of the selected field; it is updated after the font dialog, after
	 * a type change and on each establecerValores.
	 */
	private Label label_fuente;
	
	private Text text_descripcion;
	private CCombo ccombo_tipo;
	private CCombo ccombo_opcionesTipo;
	private Button button_seleccionValor;
	private CCombo ccombo_noRepetir;
	private Text text_mascaraBarcode;
	private Text text_mascaraTipoDato;
	
	private Button	button_seleccionarValorFuente;
	
	/**
	 * Booleano que indica si el reverso está activo
	 */
	private boolean	reversoActivo			=	false;	

	
	/**
	 * True while a value is loaded into text_valor by code, so its Modify handler skips growing
	 * the field to fit the text; that handler clears it after the first event that reaches a
	 * selected field.
	 */
	private boolean bEsCargaInicial;
	private Text text_valor;

	/**
	 * Set when Enter has already applied the description, so the FocusOut that may follow does not
	 * apply it a second time.
	 */
	private boolean bPulsoEnterCampoDescripcion;

	/**
	 * Set while establecerValores restores the defaults after an error, so the Modify handlers
	 * leave the selected field untouched.
	 */
	private boolean bRestableciendoValores;

	/**
	 * Owning window: source of the reader, the template, the page settings tab and the backup
	 * call.
	 */
	public VentanaGestionDocParametrizables ventanaPadre;
	
	/**
	 * Canvas that draws the back-page fields; repintarVisualizacion tells it which field to
	 * highlight before each redraw.
	 */
	private DibujoReverso	area;
	
	/**
	 * Fields that can be inserted into a value as ${key} placeholders, keyed by that key; when it
	 * is empty the value button does nothing except for image types.
	 */
	private LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> hmCamposDisponiblesReverso;
	
	/**
	 * Data types allowed on the back page; the type combo lists them in this order, so a combo
	 * index is also an index into this list.
	 */
	private ArrayList<TipoDatoParametrizacion> alTipos;
	private Label lMascaraTipoDato;
	
	/**
	 * Key chosen last in the field dialog, handed back to it as the initial choice on the next
	 * open.
	 */
	private String strUltimoCampoInsertado = null;

	/**
	 * Left-hand list that holds the fields and the current selection; every handler asks it for
	 * the selected field.
	 */
	private GrupoListaCampos listaCampos;

	/**
	 * Localised texts. Several handlers compare combo text with these strings, so the entries
	 * added to a combo and the strings compared against must come from the same bundle key.
	 */
	ResourceBundle cadenasDocs 		= ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");
	ResourceBundle cadenasParams 	= ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosParametrizacion");
	ResourceBundle cadenasEtiquetas	= ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas");
	ResourceBundle cadenasTickets 	= ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionTickets");

	@Override
	public void realizarBackUp() {
		// Delegates to the parent window; handlers call it after committing a change, the text
		// editors on FocusOut rather than on each keystroke.
		ventanaPadre.backUpDatosImpresion();	
	}

	public PestanaConfiguracionReversoPagina(Composite contenedor, VentanaGestionDocParametrizables padre) {
		
		ventanaPadre = padre;
		
		// Both collections are loaded before any widget is built, because the type combo is filled
		// from alTipos.
		hmCamposDisponiblesReverso = padre.lector.getCamposDisponiblesReversosDocumento();
		alTipos = GeneradorTiposDatos.getTiposParametrizacion(TipoZonaDocumento.ReversoDoc);

		display = contenedor.getDisplay();
		pestanaShell = contenedor.getShell();
		
		// Two columns: field list and property table side by side, with the drawing area below
		// spanning both.
		GridLayout layoutConexion = new GridLayout(2, false);
		layoutConexion.marginWidth = 10;
		layoutConexion.marginHeight = 10;
		layoutConexion.horizontalSpacing = 10;
		layoutConexion.verticalSpacing = 20;
		contenedor.setLayout(layoutConexion);
		
		composite_superiorIzquierda = new Composite(contenedor, SWT.None);
		composite_superiorIzquierda.setLayout(new FillLayout());
		composite_superiorIzquierda.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));
		
		composite_superiorDerecha = new Composite(contenedor, SWT.None);
		composite_superiorDerecha.setLayout(new FillLayout());
		composite_superiorDerecha.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		// The list is built first because crearAreaDibujo reads its field map.
		crearComponentesSuperiorIzquierda();
		crearComponentesSuperiorDerecha();	
		
		crearAreaDibujo(contenedor);
		
		// Fills the freshly built editors from whatever field the list has selected, or from
		// defaults when none is.
		establecerValores();
		
		// The timer listener is registered only on clients that report a 64-bit build.
		if(ConectorCustomReports.isCliente64())
			ConectorCustomReports.addListenerTemporizador(pestanaShell);
	}	
	
	private void crearAreaDibujo(Composite contenedor) {
		// The area gets the field map held by the list, the reader's global list of back pages and
		// this tab as its callback.
		area = new DibujoReverso(contenedor, listaCampos.getCamposBloqueDocumentoImprimir(), ventanaPadre.lector.getListaGlobalReversosDocumentos(), this);
		area.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true,2,1));
	}
	
	/**
	 * Builds the property table: one row per property, with a label in column 0, an editor in
	 * column 1 and, for value and font, a "..." button in column 2, each placed by its own
	 * TableEditor. Row order is description, value, width, height, X, Y, font, type, type options,
	 * no-repeat, barcode mask and type mask.
	 */
	@SuppressWarnings("unused")
	private void crearComponentesSuperiorDerecha() {
		// PROPIEDADES DEL COLUMN
		Group groupPropiedades = new Group(composite_superiorDerecha, SWT.SHADOW_IN);
		groupPropiedades.setText(cadenasDocs.getString("STR_GRUPO_PROPIEDADES").trim());
		groupPropiedades.setLayout(new GridLayout(1, true));

		table_propiedades = new Table(groupPropiedades, SWT.BORDER);
		table_propiedades.setLinesVisible(true);

		// A GC is created only to read the table's font metrics and is disposed at once; the table
		// gets a height hint of five text lines.
		GC gc = new GC(table_propiedades);
		FontMetrics fm = gc.getFontMetrics();
		gc.dispose(); //Finalizando la instancia de GC necesaria para obtener un tamaño

		final int  height = 5 * fm.getHeight();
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

		TableEditor editor;
		TableItem item;

		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);
		Label lDescripcion = new Label(table_propiedades, SWT.NONE);
		lDescripcion.setText(cadenasDocs.getString("STR_DESCRIPCION_COLUMNA").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lDescripcion, item, 0);

		editor = new TableEditor(table_propiedades);
		text_descripcion = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_descripcion, item, 1);
		// Description changes are applied on FocusOut or Enter, not on Modify, because renaming
		// the field may be rejected and is then undone.
		text_descripcion.addListener(SWT.FocusOut, new Listener(){
			public void handleEvent(Event event) {
				// Skipped right after an Enter, which already applied the text; the flag is
				// cleared either way.
				if(!bPulsoEnterCampoDescripcion)
					handleEventCambioDescripcion(event);
				bPulsoEnterCampoDescripcion = false;
			}	
		});	
		
		text_descripcion.addListener(SWT.KeyDown, new Listener()
		{
			public void handleEvent(Event event) {
				// Any other key clears the flag, so a later FocusOut applies the description
				// again.
				if(ConectorCustomReports.isTeclaEnter(event.keyCode, event.stateMask)){
					bPulsoEnterCampoDescripcion = true;
					handleEventCambioDescripcion(event);
				}
				else
					bPulsoEnterCampoDescripcion = false;
			}

		}
				);

		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);
		Label lValor = new Label(table_propiedades, SWT.NONE);
		lValor.setText(cadenasDocs.getString("STR_VALOR").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lValor, item, 0);

		editor = new TableEditor(table_propiedades);
		text_valor = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_valor, item, 1);
		// The value is stored on each keystroke by the Modify handler below; the backup waits
		// until focus leaves.
		text_valor.addListener(SWT.FocusOut, new Listener(){
			public void handleEvent(Event event) {
				realizarBackUp();
			}	
		});		

		// Every change of the value text, typed or set by code, is stored on the selected field;
		// image values become read-only after storing, and text that no longer fits grows the
		// field.
		text_valor.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event) {
				// Editable by default, so moving from an image field to another type makes the
				// text writable again.
				text_valor.setEditable(true);
				Object objCampo = listaCampos.getCampoSeleccionado();
				// bRestableciendoValores keeps the error recovery in establecerValores from
				// writing blanks into the field.
				if(objCampo!=null && !bRestableciendoValores){
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					campo.setValor(text_valor.getText());
					if(campo.esImagen())
						text_valor.setEditable(false);					
					
					if(!bEsCargaInicial) // si no es la carga inicial de los valores ...
					{
						// The text is measured in pixels with the field's own font; GC and Font
						// are native resources and are disposed straight after.
						final GC gc = new GC(display); // calculo el tamaño del texto y lo ajustamos en el campo
						Font fuente = new Font(display, campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getEstilo());
						gc.setFont(fuente);
						Point dim = gc.stringExtent(text_valor.getText());
						fuente.dispose();
						gc.dispose();
						
						// Pixels to millimetres, then divided by ten into centimetres: if the
						// conversion gives 45 mm the text is 4.5 cm wide, and with a field width
						// of 3.00 both spinner and field become 4.50. The height is not measured;
						// it is the row height taken from the page settings tab.
						double anchoTexto_cm = FuncionesImpresion.pixelesAMilimetros(dim.x)/10.0;
						double altoTexto_cm = ventanaPadre.pestanaConfigPagina.getAltoFila();
						
						// Only grows the field; shorter text never shrinks it. Setting a spinner
						// by code fires no Selection event, so the field size is written here
						// directly, and it is read back from the spinner so a value beyond the
						// page is clamped to the spinner's maximum.
						if(anchoTexto_cm > getAnchoCampo()){
							spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(anchoTexto_cm)));
							campo.setAncho(getAnchoCampo());
						}
						
						if(altoTexto_cm > getAltoCampo()){
							spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(altoTexto_cm)));
							campo.setAlto(getAltoCampo());
						}							
					}						
										
					// Cleared after the first event on a selected field, so only the load that set
					// it skips the resize.
					bEsCargaInicial = false;
					repintarVisualizacion();
				}
			}
		});	

		editor = new TableEditor(table_propiedades);
		button_seleccionValor = new Button(table_propiedades, SWT.FLAT);
		button_seleccionValor.setText("...");
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		editor.setEditor(button_seleccionValor, item, 2);
		button_seleccionValor.pack();
		button_seleccionValor.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				seleccionarValor();			
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		Label lAncho = new Label(table_propiedades, SWT.NONE);
		lAncho.setText(cadenasDocs.getString("STR_ANCHO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAncho, item, 0);
		// Maximum is the page width, truncated by intValue and converted to spinner units; each
		// step is 10 units, that is 0.10 with two digits.
		spinner_anchoCampo = new Spinner(table_propiedades, SWT.None);
		spinner_anchoCampo.setDigits(I_DIGITOS);
		spinner_anchoCampo.setMinimum(0);
		spinner_anchoCampo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
		spinner_anchoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_anchoCampo, item, 1);
		spinner_anchoCampo.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				// The maximum is refreshed from the page tab on every change, since the page size
				// can change after this tab was built; SWT clamps the selection into the new range
				// before it is read below.
				spinner_anchoCampo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					// The current value text is saved along with the size, as in each property
					// handler, so pending value edits are not lost.
					campo.setValor(text_valor.getText());
					campo.setAncho(getAnchoCampo());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		Label lAlto = new Label(table_propiedades, SWT.NONE);
		lAlto.setText(cadenasEtiquetas.getString("STR_ALTO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlto, item, 0);
		spinner_altoCampo = new Spinner(table_propiedades, SWT.None);
		spinner_altoCampo.setDigits(I_DIGITOS);
		spinner_altoCampo.setMinimum(0);
		// Height is bounded by the page height, in the same units and steps as the width.
		spinner_altoCampo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAlto().intValue()));
		spinner_altoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_altoCampo, item, 1);
		spinner_altoCampo.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				spinner_altoCampo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAlto().intValue()));
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					campo.setAlto(getAltoCampo());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		Label lPosicionX = new Label(table_propiedades, SWT.NONE);
		lPosicionX.setText(cadenasDocs.getString("STR_POSICION_X").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionX, item, 0);
		spinner_posicionX = new Spinner(table_propiedades, SWT.None);
		spinner_posicionX.setDigits(I_DIGITOS);
		spinner_posicionX.setMinimum(0);
		// X position is bounded by the page width and Y, below, by the page height.
		spinner_posicionX.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
		spinner_posicionX.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionX, item, 1);
		spinner_posicionX.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				spinner_posicionX.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					campo.setPosicionX(getPosicionX());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		Label lPosicionY = new Label(table_propiedades, SWT.NONE);
		lPosicionY.setText(cadenasEtiquetas.getString("STR_POSICION_Y").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionY, item, 0);
		spinner_posicionY = new Spinner(table_propiedades, SWT.None);
		spinner_posicionY.setDigits(I_DIGITOS);
		spinner_posicionY.setMinimum(0);
		spinner_posicionY.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAlto().intValue()));
		spinner_posicionY.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionY, item, 1);
		spinner_posicionY.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				spinner_posicionY.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAlto().intValue()));
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					campo.setPosicionY(getPosicionY());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		Label lFuente = new Label(table_propiedades, SWT.NONE);
		lFuente.setText(cadenasDocs.getString("STR_FUENTE").trim());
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
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		editor.setEditor(button_seleccionarValorFuente, item, 2);
		button_seleccionarValorFuente.pack();
		button_seleccionarValorFuente.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// The dialog starts from the selected field's font and colour, or from Arial 9
				// black when nothing is selected.
				FontDialog dlg = new FontDialog(pestanaShell);
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText()); // aprovecho el dialogo para almacenar los cambios que se haya podido realizar antes sobre el campo seleccionado
					dlg.setFontList (new FontData [] {new FontData (campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getEstilo())});
					dlg.setRGB(new RGB(campo.getRojo(), campo.getVerde(), campo.getAzul()));					
				}
				else{
					dlg.setFontList (new FontData [] {new FontData ("Arial", 9, SWT.NORMAL)});
					dlg.setRGB(new RGB(0, 0, 0));					
				}

				// open returns null on cancel, leaving the field and label unchanged.
				if(dlg.open() != null) // si no le ha dado a cancelar ...
				{
					// Font and Color are built only to read the dialog's choice back and are
					// disposed afterwards; only the first FontData entry is used.
					Font defaultFont = new Font (display, dlg.getFontList ());
					Color defaultColor = new Color (display, dlg.getRGB ());
					FontData data [] = defaultFont.getFontData ();

					// The selection is read again after the modal dialog closes; with none
					// selected, the label and backup still run but no field changes.
					objCampo = listaCampos.getCampoSeleccionado();
					if(objCampo!=null){
						CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
						campo.setValor(text_valor.getText());
						campo.setFamiliaFuente(data[0].getName());
						campo.setTamanioFuente(data[0].getHeight());
						campo.setEstilo(data[0].getStyle());
						campo.setRojo(defaultColor.getRed());
						campo.setVerde(defaultColor.getGreen());
						campo.setAzul(defaultColor.getBlue());
						repintarVisualizacion();
					}
					label_fuente.setText(data[0].getName());
					realizarBackUp();

					defaultFont.dispose();
					defaultColor.dispose();
				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		Label lTipo = new Label(table_propiedades, SWT.NONE);
		lTipo.setText(cadenasDocs.getString("STR_TIPO_COLUMNA").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lTipo, item, 0);
		ccombo_tipo = new CCombo(table_propiedades, SWT.None);
		// rellenarTiposDatos selects the text type, which rellenarOpcionesTipos below needs: it
		// indexes alTipos by the type combo's selection and fails when no type is selected.
		rellenarTiposDatos(ccombo_tipo);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_tipo, item, 1);
		// Changing the type first rebuilds the options list for it and resets the type-dependent
		// editors to the text-type state, then adjusts them by type name, and only at the end
		// writes type, masks, default font and option into the selected field.
		ccombo_tipo.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				rellenarOpcionesTipos(ccombo_opcionesTipo);
				text_mascaraBarcode.setEnabled(false);
				text_mascaraTipoDato.setEnabled(false);
				button_seleccionValor.setEnabled(true);
				button_seleccionarValorFuente.setEnabled(true);
				text_valor.setEnabled(true);
				// setText on a mask box fires its Modify handler, which writes into the field
				// using the type it had before the new type is stored below.
				text_mascaraTipoDato.setText("");
				lMascaraTipoDato.setText(cadenasTickets.getString("STR_MASCARA_FECHA").trim());
				text_mascaraTipoDato.setToolTipText(cadenasTickets.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());					

				// Type names are compared with the untranslated names in alTipos, not the combo
				// text. Barcodes need a minimum size from DibujoCanvasGrafico; the spinner is set
				// and its Selection listeners are fired by hand, because setSelection alone fires
				// none, so the field gets the size and a backup.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Codigo barras")){
					text_mascaraBarcode.setEnabled(true);	
					text_mascaraBarcode.setText("");
					
					// si el ancho y el alto son menores que el minimo mostramos los minimos
					if(getAnchoCampo()<DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM){
						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM));
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
					}
					if(getAltoCampo()<DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM){
						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM));
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());
					}
				}			
				else if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha")){
					lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_FECHA").trim());
					text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());					
					text_mascaraTipoDato.setEnabled(true);
					text_mascaraTipoDato.setText("");
					text_mascaraBarcode.setEnabled(false);
				}
				else if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero")){
					lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_NUMERO").trim());			
					text_mascaraTipoDato.setEnabled(true);
					// Numbers start with a ready-made mask, while dates start blank.
					text_mascaraTipoDato.setText("#,##0.00");
					text_mascaraBarcode.setEnabled(false);
				}	
				else if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")){
					text_valor.setEnabled(false);
					// Images get at least 1.00 in width and height, pushed into the field the same
					// way as the barcode minimum.
					if(getAnchoCampo()<1){
						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0F));
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());	
					}
					if(getAltoCampo()<1){
						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0F));
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());	
					}					
				}else if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado")){
					// Squares have no value, font or data source: the value is cleared, which its
					// Modify handler stores, and both "..." buttons are disabled.
					text_valor.setEnabled(false);
					text_valor.setText("");
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);
				}
				else{
					text_mascaraTipoDato.setEnabled(false);
					text_mascaraTipoDato.setText("");	
					text_mascaraBarcode.setEnabled(false);
					text_mascaraBarcode.setText("");
				}

				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					// The field keeps the untranslated type name taken from alTipos at the combo's
					// index.
					String strTipoSeleccionado = alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre();
					campo.setTipoCampo(strTipoSeleccionado);

					// Each branch leaves at most one mask non-empty, chosen by the field's own
					// type checks after the new type has been set.
					if(campo.esNumero()){
						campo.setMascaraBarcode("");
						campo.setMascaraFecha("");
						campo.setMascaraNumero(text_mascaraTipoDato.getText());	
					}
					else if(campo.esFecha()){
						campo.setMascaraBarcode("");
						campo.setMascaraFecha(text_mascaraTipoDato.getText());
						campo.setMascaraNumero("");
					}
					else if(campo.esBarcode()){
						campo.setMascaraBarcode(text_mascaraTipoDato.getText());
						campo.setMascaraFecha("");
						campo.setMascaraNumero("");
					}
					else{
						campo.setMascaraBarcode("");
						campo.setMascaraFecha("");
						campo.setMascaraNumero("");						
					}

					// The default font for the new type is applied by the shared helper, and the
					// font label follows it.
					FuncionesImpresionParametrizables.cambiarFuenteDefecto(campo,strTipoSeleccionado,Parametrizador.TipoDocumento.DOCUMENTO);
					label_fuente.setText(campo.getFamiliaFuente());					

					// The stored option is the untranslated name at the same index in the type's
					// option list, which rellenarOpcionesTipos added in that order; with no option
					// selected it is null.
					if(ccombo_opcionesTipo.getSelectionIndex()!=-1)
						campo.setOpcionesTipo((alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex())).getNombre());
					else
						campo.setOpcionesTipo(null);
					
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		Label lAlineacion = new Label(table_propiedades, SWT.NONE);
		lAlineacion.setText(cadenasEtiquetas.getString("STR_OPCIONES_TIPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlineacion, item, 0);
		ccombo_opcionesTipo = new CCombo(table_propiedades, SWT.None);
		rellenarOpcionesTipos(ccombo_opcionesTipo);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_opcionesTipo, item, 1);
		ccombo_opcionesTipo.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				// Stores the untranslated name of the chosen option, matched by index as in the
				// type handler, then redraws and backs up.
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					campo.setOpcionesTipo((alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex())).getNombre());
					repintarVisualizacion();
					realizarBackUp();
				}	
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		Label lNoRepetir = new Label(table_propiedades, SWT.NONE);
		lNoRepetir.setText(cadenasDocs.getString("STR_NO_REPETIR").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lNoRepetir, item, 0);
		ccombo_noRepetir = new CCombo(table_propiedades, SWT.None);
		ccombo_noRepetir.add(cadenasDocs.getString("STR_VALOR_REPETIR").trim());
		ccombo_noRepetir.add(cadenasDocs.getString("STR_VALOR_NO_REPETIR").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_noRepetir, item, 1);
		ccombo_noRepetir.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event event) {
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					// The choice is recognised by comparing the combo text with the localised
					// no-repeat string; anything else, including empty text, counts as repeat. No
					// redraw follows, only a backup.
					if(ccombo_noRepetir.getText().equals(cadenasDocs.getString("STR_VALOR_NO_REPETIR").trim()))
						campo.setNoRepetir(true);
					else
						campo.setNoRepetir(false);
					realizarBackUp();
				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);
		Label lMascaraBarcode = new Label(table_propiedades, SWT.NONE);
		lMascaraBarcode.setText(cadenasEtiquetas.getString("STR_MASCARA_BARCODE").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lMascaraBarcode, item, 0);

		editor = new TableEditor(table_propiedades);
		text_mascaraBarcode = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_mascaraBarcode, item, 1);
		text_mascaraBarcode.addListener(SWT.FocusOut, new Listener(){
			public void handleEvent(Event event) {
				realizarBackUp();
			}	
		});		
		// Each keystroke stores the barcode mask and redraws; the backup waits for FocusOut.
		text_mascaraBarcode.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event) {
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo!=null && !bRestableciendoValores){
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					campo.setMascaraBarcode(text_mascaraBarcode.getText());					
					repintarVisualizacion();
				}	
			}
		});		
		text_mascaraBarcode.setToolTipText(cadenasEtiquetas.getString("STR_MASCARAR_BARCODE_TOOLTIP").trim());		

		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);
		lMascaraTipoDato = new Label(table_propiedades, SWT.NONE);
		lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_FECHA").trim()); // por defecto mostramos las fechas.
		editor.grabHorizontal = true;
		editor.setEditor(lMascaraTipoDato, item, 0);

		editor = new TableEditor(table_propiedades);
		text_mascaraTipoDato = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_mascaraTipoDato, item, 1);
		text_mascaraTipoDato.addListener(SWT.FocusOut, new Listener(){
			public void handleEvent(Event event) {
				realizarBackUp();
			}	
		});		
		// The shared mask text goes to the number mask for numeric fields and to the date mask for
		// every other type, clearing the other one.
		text_mascaraTipoDato.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event) {
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo!=null && !bRestableciendoValores){
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					if(campo.esNumero()){
						campo.setMascaraNumero(text_mascaraTipoDato.getText());
						campo.setMascaraFecha("");
					}
					else{
						campo.setMascaraFecha(text_mascaraTipoDato.getText());
						campo.setMascaraNumero("");
					}
					repintarVisualizacion();
				}	
			}
		});		
		// Disabled until a date or number type is chosen or loaded.
		text_mascaraTipoDato.setEnabled(false);
		text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());							

		table_propiedades.pack();
	}
	
	@Override
	public void repintarVisualizacion(){
		// The area highlights a field by identifier, so its selection is synced with the list
		// before each redraw.
		area.strCampoSeleccionado = listaCampos.getIdentificadorCampoSeleccionado();
		area.redraw();
	}	

	/**
	 * Renames the selected field to the description text. If the list rejects the name, its
	 * message is shown and the box is reset to the field's current identifier, so box and field do
	 * not disagree.
	 */
	private synchronized void handleEventCambioDescripcion(Event event) {
		try{
			listaCampos.modificarIdentificadorCampoSeleccionado(text_descripcion.getText());
		}	
		catch(Exception e){
			FuncionesGraficas.mostrarMensaje(ventanaPadre.getShell(), cadenasTickets.getString("STR_TITULO_DIALOGO_ERROR").trim(), e.getMessage(), SWT.ICON_ERROR);
			text_descripcion.setText(listaCampos.getIdentificadorCampoSeleccionado());
		}
	}

	/**
	 * Each getter divides the spinner value by 10^I_DIGITOS: a selection of 1250 gives 12.5.
	 */
	public Float getPosicionX() {
		return new Float(spinner_posicionX.getSelection()/Math.pow(10, I_DIGITOS));
	}
	public Float getPosicionY() {
		return new Float(spinner_posicionY.getSelection()/Math.pow(10, I_DIGITOS));
	}	
	public Float getAnchoCampo() {
		return new Float(spinner_anchoCampo.getSelection()/Math.pow(10, I_DIGITOS));
	}	
	public Float getAltoCampo() {
		return new Float(spinner_altoCampo.getSelection()/Math.pow(10, I_DIGITOS));
	}

	/**
	 * Fills the type combo with translated names in alTipos order and selects the text type. It
	 * always selects on ccombo_tipo, whatever combo is passed.
	 */
	private void rellenarTiposDatos(CCombo combo) {
		for(int i = 0; i< alTipos.size(); i++){
			combo.add(alTipos.get(i).getNombresTipoDato().getNombreTraduccido());
		}
		ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParams.getString("STR_TEXTO").trim()));
	}	

	/**
	 * Rebuilds ccombo_opcionesTipo from the option list of the type selected in ccombo_tipo, in
	 * list order, so option indices match list indices. Dates and numbers preselect the
	 * STR_DERECHA_CENTRADO entry found by translated text; other types select the first entry.
	 */
	private void rellenarOpcionesTipos(CCombo combo) {
		ccombo_opcionesTipo.removeAll();
		ArrayList<Nombres> alOpciones = alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones();
		for(int i = 0; i< alOpciones.size(); i++){
			ccombo_opcionesTipo.add(alOpciones.get(i).getNombreTraduccido());
		}
		if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha")
				|| alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero"))
			ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParams.getString("STR_DERECHA_CENTRADO").trim()));
		else
			ccombo_opcionesTipo.select(0);
	}	

	private void crearComponentesSuperiorIzquierda() {	
		// The list is built over the map obtenerCopiaCampos returns for the template's back-page
		// fields; the drawing area is later handed the list's field map.
		LinkedHashMap<String, Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(ventanaPadre.plantilla.getCamposReverso(),true);
		listaCampos = new GrupoListaCampos(composite_superiorIzquierda,this,hmCampos,false,null);		
	}	
	
	/**
	 * Fills the value of the selected field from a dialog, then always reloads every editor
	 * through establecerValores, even after a cancel.
	 */
	@Override
	public void seleccionarValor() {
		// The field dialog is offered only when back-page fields are available. Image types open a
		// file chooser instead of the field dialog.
		if(hmCamposDisponiblesReverso.size()>0 || alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")){
			if(!alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")){
				SeleccionCamposInputDialog dlg = new SeleccionCamposInputDialog(pestanaShell, hmCamposDisponiblesReverso, true, false);
				// The dialog returns the chosen key and whether it is a predefined document value
				// (true) or an available back-page field (false); null means cancel.
				Par<String,Boolean> pairIndiceSeleccionado = dlg.open(strUltimoCampoInsertado);
				if (pairIndiceSeleccionado != null){
					String indiceSeleccionado = pairIndiceSeleccionado.getPrimero();	
					strUltimoCampoInsertado = indiceSeleccionado;
					
					// solo cambiaremos el identificador del campo si anteriormente no tenia ningun valor dado al que contener
					if (text_valor.getText()==null || text_valor.getText().equals("")){
						// The new identifier is the predefined value's name or the available
						// field's description; a rejected rename is ignored and the placeholder is
						// still inserted.
						String strNuevoIdentificador = null;
						if(pairIndiceSeleccionado.getSegundo())
							strNuevoIdentificador = SeleccionCamposInputDialog.hmTiposPredefinidosDocumentos.get(indiceSeleccionado);
						else
							strNuevoIdentificador = hmCamposDisponiblesReverso.get(indiceSeleccionado).getDescripcion();
						if (strNuevoIdentificador != null)
							try{
								listaCampos.modificarIdentificadorCampoSeleccionado(strNuevoIdentificador);
							}
						catch(Exception e){}
					}	
					// The placeholder is appended, not replacing the text: with value "Total: "
					// and key IMPORTE the result is "Total: ${IMPORTE}", or "Total: @{IMPORTE}"
					// for a predefined value. setText fires the value's Modify handler, which
					// stores it and may grow the field.
					if(pairIndiceSeleccionado.getSegundo())
						text_valor.setText(text_valor.getText() + "@{" + indiceSeleccionado + "}");
					else
						text_valor.setText(text_valor.getText() + "${" + indiceSeleccionado + "}");
					realizarBackUp();
				}
			}
			else{// SE SELECCIONA EL PATH DE UNA IMAGEN 
				// For images the chosen file path replaces the whole value; null means cancel.
				String valorFichero = FuncionesComunesParametrizacion.seleccionarCampoImagen(pestanaShell,cadenasEtiquetas.getString("STR_TITULO_DIALOGO_SELECCION_FICHERO").trim(),text_valor.getText());
				if(valorFichero!=null){ // si no se pulsa cancelar
					text_valor.setText(valorFichero);
					realizarBackUp();
				}
			}	
		}	
		// Reloads the editors so the description box shows any renamed identifier.
		establecerValores();
	}	

	/**
	 * Copies the selected field into every editor. Spinner setSelection and combo select fire no
	 * Selection events, so those handlers stay quiet; the Text editors do fire Modify, so their
	 * handlers write the loaded values back into the field.
	 */
	@Override
	public void establecerValores() {
		try{
			Object objCampo = listaCampos.getCampoSeleccionado();
			if(objCampo!=null){
				CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
				text_descripcion.setText(campo.getIdentificador());
				// Set just before the value is loaded, so the Modify handler does not grow the
				// field to fit it.
				bEsCargaInicial = true;
				text_valor.setText(campo.getValor());			
				text_mascaraBarcode.setText(campo.getMascaraBarcode());					
				spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionX()));
				spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionY()));
				spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAncho()));
				spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAlto()));
				label_fuente.setText(campo.getFamiliaFuente());
				// The type is looked up by its stored name in alTipos and selected by translated
				// text, which must match the entries added by rellenarTiposDatos.
				ccombo_tipo.select(ccombo_tipo.indexOf(TipoDatoParametrizacion.getPropiedadesTipoDato(campo.getTipoCampo(), alTipos).getNombreTraduccido()));
				
				if(campo.esNumero()){
					text_mascaraTipoDato.setEnabled(true);
					text_mascaraTipoDato.setText(campo.getMascaraNumero());	
					lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_NUMERO").trim());	
				}
				else if(campo.esFecha()){
					text_mascaraTipoDato.setEnabled(true);
					text_mascaraTipoDato.setText(campo.getMascaraFecha());
					lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_FECHA").trim());
					text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());	
				}
				else{
					text_mascaraTipoDato.setText("");	
					text_mascaraTipoDato.setEnabled(false);
				}

				// Options are rebuilt only after the type combo is set, because they come from the
				// selected type; the field's stored option is then selected by translated name
				// when the type has options.
				rellenarOpcionesTipos(ccombo_opcionesTipo);
				TipoDatoParametrizacion tipo = TipoDatoParametrizacion.getTipoDatoParametrizacion(campo.getTipoCampo(), alTipos);
				if(tipo.getListaOpciones()!=null && tipo.getListaOpciones().size()>0)
					ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(TipoDatoParametrizacion.getOpcionDeTipoDato(campo.getOpcionTipo(), tipo).getNombreTraduccido()));
				
				// Enables are reset and set again per type; this overrides the mask enables above,
				// so the mask box ends enabled only for dates and numbers and the barcode box only
				// for barcodes.
				text_valor.setEnabled(true);
				text_mascaraBarcode.setEnabled(false);
				text_mascaraTipoDato.setEnabled(false);
				button_seleccionValor.setEnabled(true);
				button_seleccionarValorFuente.setEnabled(true);
				
				// Squares get the same treatment as in the type handler: value cleared and both
				// "..." buttons disabled.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado")){
					text_valor.setEnabled(false);
					text_valor.setText("");
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);
				}
				else if(campo.esBarcode())	
					text_mascaraBarcode.setEnabled(true);	
				else if(campo.esFecha() || campo.esNumero())
					text_mascaraTipoDato.setEnabled(true);	

				if(campo.getNoRepetir())
					ccombo_noRepetir.select(ccombo_noRepetir.indexOf(cadenasDocs.getString("STR_VALOR_NO_REPETIR").trim()));
				else
					ccombo_noRepetir.select(ccombo_noRepetir.indexOf(cadenasDocs.getString("STR_VALOR_REPETIR").trim()));
			}
			else{
				// With no selection the editors show neutral defaults: blank texts, zero sizes and
				// position, Helvetica, the text type, the STR_IZQUIERDA_CENTRADO option and
				// repeat.
				text_descripcion.setText("");
				bEsCargaInicial = true;
				text_valor.setText("");			
				text_mascaraBarcode.setText("");					
				spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				label_fuente.setText("Helvetica");
				ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParams.getString("STR_TEXTO").trim()));
				ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParams.getString("STR_IZQUIERDA_CENTRADO").trim()));
				ccombo_noRepetir.select(ccombo_noRepetir.indexOf(cadenasDocs.getString("STR_VALOR_REPETIR").trim()));
				text_mascaraBarcode.setEnabled(false);	
				text_mascaraTipoDato.setEnabled(false);
			}
		}
		catch(Exception e){ // si se produce un error se restablecen los valores por defecto
			// Any error while loading resets the editors to defaults. The flag is raised only
			// around the setText calls, whose Modify handlers would otherwise copy blanks into the
			// selected field; spinner and combo selection fire no events and need no guard.
			bRestableciendoValores = true;
			text_descripcion.setText("");
			bEsCargaInicial = true;
			text_valor.setText("");			
			text_mascaraBarcode.setText("");
			text_mascaraTipoDato.setText("");
			bRestableciendoValores = false;
			spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			label_fuente.setText("Helvetica");			
			ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParams.getString("STR_TEXTO").trim()));
			ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParams.getString("STR_IZQUIERDA_CENTRADO").trim()));
			ccombo_noRepetir.select(ccombo_noRepetir.indexOf(cadenasDocs.getString("STR_VALOR_REPETIR").trim()));
			text_mascaraBarcode.setEnabled(false);	
			text_mascaraTipoDato.setEnabled(false);
		}
	}

	/**
	 * Returns the same map as getCamposAImprimir: the fields held by the list.
	 */
	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getColumnasAImprimir() {
		return listaCampos.getCamposBloqueDocumentoImprimir();
	}	
	
	@Override
	public void refrescarSpinnersConSeleccion() {
		// Only re-reads the selected field into the editors.
		establecerValores();		
	}	
	@Override
	public void seleccionarCampo(String strIdCampo) {
		listaCampos.seleccionarCampo(strIdCampo);
	}	
	
	public Shell getShell() {
		return pestanaShell;
	}
	
	@Override
	public void areaPack() {
		// Packs and lays out this tab's shell, then packs the parent window and passes it to
		// centraVentana.
		getShell().pack(true);
		getShell().layout(true,true);

		ventanaPadre.getShell().pack(true);
		FuncionesGraficas.centraVentana(ventanaPadre.getShell());
	}
	
	@Override
	public ShellVentanaIndependiente getVentanaPadre() {
		return ventanaPadre;
	}
	
	@Override
	public void actualizarCamposAreaDisenio(){
		// Hands the list's current field map to the drawing area, needed after the list's map is
		// replaced.
		area.setCamposAImprimir(listaCampos.getCamposBloqueDocumentoImprimir());
	}

	@Override
	public Parametrizador.TipoDocumento getTipoDocumento() {
		// Always DOCUMENTO; the type handler passes the same value when applying default fonts.
		return Parametrizador.TipoDocumento.DOCUMENTO;
	}

	/**
	 * Only stored and returned here; nothing in this class reads it.
	 */
	public boolean isReversoActivo() {
		return reversoActivo;
	}
	public void setReversoActivo(boolean reversoActivo) {
		this.reversoActivo = reversoActivo;
	}

	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getCamposAImprimir() {
		return listaCampos.getCamposBloqueDocumentoImprimir();
	}
		
	@Override
	public boolean sonCamposBloqueDocumento() {
		// Always true, matching the casts of the selection to CamposBloqueDocumentoImprimir in the
		// handlers.
		return true;
	}
	@Override
	public void recargarValoresDePlantilla() {
		// Reloads the fields from the template's back page. Only a non-empty result replaces the
		// list, marks the back-page configuration on the parent, refreshes the editors and gives
		// the area the new map; an empty one leaves the current fields in place.
		LinkedHashMap<String, Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(ventanaPadre.plantilla.getCamposReverso(),true);

		if(!hmCampos.isEmpty()){
			ventanaPadre.setConfiguracionReverso(true);
			listaCampos.setListaCampos(hmCampos);		
			refrescarSpinnersConSeleccion();
			actualizarCamposAreaDisenio();
		}
	}

}
