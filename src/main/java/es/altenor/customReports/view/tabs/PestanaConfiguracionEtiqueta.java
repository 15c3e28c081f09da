/*
 * Builds and runs one settings tab for designing a label template: a list of printable fields on
 * the left, a property table on the right, and a drawing canvas below that spans both columns.
 * When a field is selected in the list, establecerValores copies that field's data into the
 * table's widgets. Editing a widget writes the change back into the selected CamposAImprimir,
 * redraws the canvas through repintarVisualizacion and, for most widgets, asks the parent window
 * for a backup. The parent window supplies the template dimensions, the header fields that values
 * can reference, and the backup itself. Sizes and positions are centimetres held in spinners with
 * two decimal digits, so the widgets, the field objects and the canvas all work on one scale.
 */
package es.altenor.customReports.view.tabs;

import static es.altenor.customReports.controller.FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner;
import static es.altenor.customReports.view.components.DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM;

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
import es.altenor.customReports.view.VentanaGestionEtiquetas;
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

public class PestanaConfiguracionEtiqueta implements InterfacePestaniaGrafica
{

	// Constantes
	private static final int I_ANCHO_COLUMNA_TITULOS = 90;
	/**
	 * Pixel widths of the property table's columns: the captions column, this one for the editing
	 * widgets, and a narrow one that holds the "..." buttons.
	 */
	private static final int I_ANCHO_COLUMNA_PROPIEDADES = 200;
	private static final int I_ANCHO_COLUMNA_BOTONES = 25;

	// Atributos
	private final int I_DIGITOS = 2;
	private Composite composite_superiorDerecha;
	private Composite composite_superiorIzquierda;
	private Text text_valor;
	/**
	 * True while establecerValores loads a stored value into text_valor. The Modify handler on
	 * text_valor then skips resizing the field to its text and clears the flag, so only user edits
	 * trigger the automatic resize.
	 */
	private boolean bEsCargaInicial;
	private Text text_descripcion;
	/**
	 * Set when Enter applies the description. The FocusOut that follows then skips applying it a
	 * second time, and that FocusOut always clears the flag. Any later edit of the text also
	 * clears it.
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
	private Label lFuenteDecimal;
	private Label label_fuenteDecimal;
	private CCombo ccombo_tipo;
	private CCombo ccombo_opcionesTipo;
	private Button button_seleccionValor;
	private Button button_seleccionarValorFuente;
	private Button button_seleccionarValorFuenteDecimal;
	private Display display;
	private Shell pestanaShell;
	public VentanaGestionEtiquetas ventanaPadre;
	/**
	 * Header fields that a value can reference, keyed by the name inserted into ${...}
	 * placeholders. An empty map makes seleccionarValor open no chooser at all.
	 */
	private LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> hmCamposDisponibles;
	/**
	 * Self reference, so the anonymous listeners and the canvas constructor can reach this tab.
	 */
	private PestanaConfiguracionEtiqueta ventana;
	private DibujoCanvasGrafico area;
	private Composite composite_padre;
	/**
	 * Data types allowed in a label, in the same order as the entries of ccombo_tipo, so a combo
	 * index is also an index into this list.
	 */
	private ArrayList<TipoDatoParametrizacion> alTipos;
	private Label lMascaraTipoDato;
	/**
	 * Key of the last header field inserted through the selection dialog. It is handed back to the
	 * dialog the next time it opens and is exposed through getIdUltimoCampoInsertado.
	 */
	private String strUltimoCampoInsertado=null;
	/**
	 * Left-hand list that owns the printable fields and the current selection. Nearly every
	 * handler starts by asking it for the selected field and leaves the model alone when none is
	 * selected.
	 */
	private GrupoListaCampos listaCampos;
	/**
	 * Localised captions: cadenasEtiquetas holds this tab's labels and messages, and cadenasParams
	 * holds the translated type and option names that are looked up by text in the combos.
	 */
	ResourceBundle cadenasEtiquetas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas");  
	ResourceBundle cadenasParams = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosParametrizacion");  
	
	/**
	 * <br><br>
	 * Este metodo se utiliza para realizar los backups de la plantilla de etiqueta
	 * <br>
	 */
	@Override
	public void realizarBackUp(){
		// Delegates to the parent window, which keeps the stored copy of the print data. Every
		// committed edit in this tab ends here.
		ventanaPadre.backUpDatosImpresion();	
	}
	
	/**
	 * <br><br>
	 * Contructor de la clase
	 * <br>
	 */
	public PestanaConfiguracionEtiqueta(Composite contenedor, VentanaGestionEtiquetas padre) 
	{
		ventanaPadre = padre;
		// The map reference is kept for the lifetime of the tab and is read by seleccionarValor
		// whenever the value chooser opens.
		hmCamposDisponibles = padre.listaEtiquetas.getCamposDisponiblesCabecerasDocumento();
		this.composite_padre = contenedor;
		// Only the types valid in a label zone are loaded. rellenarTiposEtiquetas and every type
		// lookup below work from this list.
		this.alTipos=GeneradorTiposDatos.getTiposParametrizacion(TipoZonaDocumento.Etiqueta);
		ventana = this;
		display = contenedor.getDisplay();
		// Dialogs opened from this tab (font, value selection, image file) are parented to this
		// shell.
		pestanaShell = contenedor.getShell();

		// Two columns: the field list and the property table sit side by side, and the canvas goes
		// below them, spanning both (see crearAreaDibujo).
		GridLayout layoutConexion = new GridLayout(2, false);
		layoutConexion.marginWidth = 10;
		layoutConexion.marginHeight = 10;
		layoutConexion.horizontalSpacing= 10;
		layoutConexion.verticalSpacing=20;
		contenedor.setLayout(layoutConexion);

		composite_superiorIzquierda = new Composite(contenedor, SWT.NONE);
		composite_superiorIzquierda.setLayout(new FillLayout());
		composite_superiorIzquierda.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		composite_superiorDerecha = new Composite(contenedor, SWT.NONE);
		composite_superiorDerecha.setLayout(new FillLayout());
		composite_superiorDerecha.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));


		//Componentes
		crearComponentesSuperiorIzquierda();
		// The left side must be built first because it creates listaCampos, which crearAreaDibujo
		// hands to the canvas. establecerValores runs last because it fills the widgets that the
		// right side creates.
		crearComponentesSuperiorDerecha();
		crearAreaDibujo(contenedor);
		establecerValores();

	}

	/**
	 * <br><br>
	 * Metodo que crea el area de dibujo de campos en la plantilla
	 * <br>
	 * @param contenedor
	 */
	private void crearAreaDibujo(Composite contenedor) 
	{
		// The canvas receives the label's width, its height twice, the horizontal margin twice,
		// the vertical margin, the fields of listaCampos and the global header list.
		// modificarAreaDisenio repeats the same duplicated layout when the template size changes.
		area = new DibujoCanvasGrafico(contenedor, ventanaPadre.plantilla.anchoEtiqueta_CM(), ventanaPadre.plantilla.altoEtiqueta_CM(), ventanaPadre.plantilla.altoEtiqueta_CM(),
				ventanaPadre.plantilla.getMargen_horizontal_etiquetas_CM(), ventanaPadre.plantilla.getMargen_horizontal_etiquetas_CM(), ventanaPadre.plantilla.getMargen_vertical_etiquetas_CM(),
				listaCampos.getCampos(), ventanaPadre.listaEtiquetas.getListaGlobalCabecerasDocumentos(),ventana);
		// Spans both grid columns and stays centred, so it sits below both the list and the
		// property table.
		area.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true,2,1));

	}

	/**
	 * <br><br>
	 * Metodo que crea los componentes de la parte derecha del recuadro de la pestana
	 * <br>
	 */
	private void crearComponentesSuperiorDerecha() 
	{
		// Group propiedades
		Group groupPropiedades = new Group(composite_superiorDerecha, SWT.SHADOW_ETCHED_IN);
		groupPropiedades.setText(cadenasEtiquetas.getString("STR_GRUPO_PROPIEDADES").trim());
		groupPropiedades.setLayout(new GridLayout(1, true));

		// Se crean las columnas de la tabla
		table_propiedades = new Table(groupPropiedades, SWT.BORDER);
		table_propiedades.setLinesVisible(true);
		// Measures the table's font only to size the table. The GC is disposed straight away
		// because it holds a native resource.
		GC gc = new GC(table_propiedades);
		FontMetrics fm = gc.getFontMetrics();
		gc.dispose();
		
		// Height hint of five text lines. For example, a 15 px font height gives a 75 px hint, and
		// the grab flags let the table grow beyond that.
		int height = 5*fm.getHeight();
		GridData gridDataText = new GridData();			
		gridDataText.heightHint = height;
		gridDataText.grabExcessHorizontalSpace=true;
		gridDataText.grabExcessVerticalSpace=true;
		gridDataText.horizontalAlignment=SWT.FILL;
		gridDataText.verticalAlignment=SWT.FILL;
		
		table_propiedades.setLayoutData(gridDataText);

		// Column 0 holds captions, column 1 the editing widget and column 2 an optional "..."
		// button. Each property below is one TableItem whose widgets are attached through
		// TableEditors.
		TableColumn columnTitulos = new TableColumn(table_propiedades, SWT.NONE);
		columnTitulos.setWidth(I_ANCHO_COLUMNA_TITULOS);

		TableColumn columnPropiedades = new TableColumn(table_propiedades, SWT.NONE);
		columnPropiedades.setWidth(I_ANCHO_COLUMNA_PROPIEDADES);

		TableColumn columnBotones = new TableColumn(table_propiedades, SWT.NONE);
		columnBotones.setWidth(I_ANCHO_COLUMNA_BOTONES);

		//Anadir descripcion
		TableItem item = new TableItem(table_propiedades, SWT.NONE);
		TableEditor editor = new TableEditor(table_propiedades);

		Label lDescripcion = new Label(table_propiedades, SWT.NONE);
		lDescripcion.setText(cadenasEtiquetas.getString("STR_DESCRIPCION_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lDescripcion, item, 0);

		editor = new TableEditor(table_propiedades);
		text_descripcion = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_descripcion, item, 1);
		// Leaving the description applies it, unless Enter already did (see
		// bPulsoEnterCampoDescripcion).
		text_descripcion.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				if (!bPulsoEnterCampoDescripcion)
					handleEventCambioDescripcion(event);

				bPulsoEnterCampoDescripcion=false;
			}
		});
		// Any edit after Enter re-arms the apply on FocusOut.
		text_descripcion.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				bPulsoEnterCampoDescripcion=false;
			}
		});
		text_descripcion.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				// Only Return or keypad Enter applies the description immediately. Any other key
				// leaves the change to be applied on FocusOut.
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)
				{
					// Raised before applying, so that the FocusOut following Enter does not rename
					// the field a second time.
					bPulsoEnterCampoDescripcion=true;
					handleEventCambioDescripcion(event);
				}
			}
		});

		// Anadir Valor
		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);

		Label lValor = new Label(table_propiedades, SWT.NONE);
		lValor.setText(cadenasEtiquetas.getString("STR_VALOR").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lValor, item, 0);

		editor = new TableEditor(table_propiedades);
		text_valor = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_valor, item, 1);
		
		// Typing only updates the model. The backup is taken once, when focus leaves the text.
		text_valor.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				realizarBackUp();
			}
		});
		
		// Every change, typed or set by code, is written into the selected field and then redrawn.
		text_valor.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(final Event event) 
			{
				// Editability is restored on each change and removed again below for images, so
				// the text is read-only only while an image field is selected.
				text_valor.setEditable(true);
				Object objCampo=listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir)objCampo;
					campo.setValor(text_valor.getText());
					if(campo.esImagen()){
						text_valor.setEditable(false);
					}
					// Only text-like fields are auto-sized, and never while a stored value is
					// being loaded.
					if (!campo.esBarcode() && !campo.esImagen() && !bEsCargaInicial){
						//Si no es un campo barcode ni una imagen se adapta el tamanio del campo al texto introducido
						GC gc = new GC(display);
						Font fuente = new Font(display, campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getEstilo());
						gc.setFont(fuente);
						Point dim= gc.stringExtent(text_valor.getText());
						fuente.dispose();
						gc.dispose();
						
						// The pixel extent is converted to millimetres and then divided by ten to
						// get centimetres, the unit used by the spinners and by the field.
						double anchoTexto_cm=FuncionesImpresion.pixelesAMilimetros(dim.x)/10.0;
						double altoTexto_cm=FuncionesImpresion.pixelesAMilimetros(dim.y)/10.0;
						
						// The field only grows. For example, a text 3.4 cm wide in a 2.00 cm field
						// moves the spinner to 3.40, while a shorter text leaves the width
						// unchanged.
						if(anchoTexto_cm>getAnchoCampo()){
							// setSelection does not fire the spinner's Selection listener, so the
							// width is stored here as well. It is read back from the spinner so
							// the field keeps the spinner's two-decimal value.
							spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(anchoTexto_cm)));
							campo.setAncho(getAnchoCampo());
						}
						
						// Same growth rule for the height, compared against the current height
						// spinner.
						if(altoTexto_cm>getAltoCampo()){
							spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(altoTexto_cm)));
							campo.setAlto(getAltoCampo());							
						}
						
						
					}
					// Clears the load flag so that the next change counts as a user edit.
					bEsCargaInicial=false;
					repintarVisualizacion();

				}
			}						
		});

		editor = new TableEditor(table_propiedades);
		// The "..." button in column 2 opens the value chooser (see seleccionarValor).
		button_seleccionValor = new Button(table_propiedades, SWT.FLAT);
		button_seleccionValor.setText("...");
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		editor.setEditor(button_seleccionValor, item, 2);
		button_seleccionValor.pack();
		button_seleccionValor.addListener(SWT.Selection, new Listener () {
			@Override
			public void handleEvent(Event event) {
				seleccionarValor();
			}

		});


		// Anadir Alto
		item = new TableItem(table_propiedades, SWT.NONE);

		Label lAlto = new Label(table_propiedades, SWT.NONE);
		lAlto.setText(cadenasEtiquetas.getString("STR_ALTO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlto, item, 0);

		// The spinner counts hundredths of a centimetre because it shows two digits, steps by 0.10
		// cm and is capped at the label's effective height. actualizarDimensiones refreshes this
		// cap.
		spinner_altoCampo = new Spinner(table_propiedades, SWT.NONE);
		spinner_altoCampo.setDigits(I_DIGITOS);
		spinner_altoCampo.setMinimum(0);
    	spinner_altoCampo.setMaximum(formateadorNumeroFloatSpinner(ventanaPadre.plantilla.altoEfectivoEtiqueta_CM()));
		spinner_altoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_altoCampo, item, 1);
		spinner_altoCampo.addListener(org.eclipse.swt.SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event) 
			{
				Object objCampo=listaCampos.getCampoSeleccionado();
				if(objCampo!=null)
				{
					CamposAImprimir campo=(CamposAImprimir)objCampo;
					// Barcodes cannot go below F_TAM_MINIMO_ALTO_BARCODE_CM: a smaller value is
					// replaced in both the field and the spinner. Because setSelection raises no
					// Selection event, this handler is not re-entered.
					if (campo.esBarcode()) 
					{
						if(getAltoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM)
						{
							campo.setAlto(F_TAM_MINIMO_ALTO_BARCODE_CM);
							spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(F_TAM_MINIMO_ALTO_BARCODE_CM));	
						}
						else
						{
							campo.setAlto(getAltoCampo());
						}					
					}
					else
					{
						campo.setAlto(getAltoCampo());
					}
					// Redraws first, then backs up the field that has already been updated.
					repintarVisualizacion();
					realizarBackUp();
				}

			}
		}) ;

		// Anadir Ancho
		item = new TableItem(table_propiedades, SWT.NONE);

		Label lAncho = new Label(table_propiedades, SWT.NONE);
		lAncho.setText(cadenasEtiquetas.getString("STR_ANCHO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAncho, item, 0);

		// Same scale and step as the height spinner, capped at the label's effective width.
		spinner_anchoCampo = new Spinner(table_propiedades, SWT.NONE);
		spinner_anchoCampo.setDigits(I_DIGITOS);
		spinner_anchoCampo.setMinimum(0);
    	spinner_anchoCampo.setMaximum(formateadorNumeroFloatSpinner(ventanaPadre.plantilla.anchoEfectivoEtiqueta_CM()));
		spinner_anchoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_anchoCampo, item, 1);
		spinner_anchoCampo.addListener(org.eclipse.swt.SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event) 
			{

				Object objCampo=listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir)objCampo;
					// Mirrors the height rule, using the barcode minimum width.
					if (campo.esBarcode()) {
						if(getAnchoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM){
							campo.setAncho(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM);
							spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM));	
						}
						else
							campo.setAncho(getAnchoCampo());
					}
					else
						campo.setAncho(getAnchoCampo());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		}) ;

		// Anadir Posicion X
		item = new TableItem(table_propiedades, SWT.NONE);

		Label lPosicionX = new Label(table_propiedades, SWT.NONE);
		lPosicionX.setText(cadenasEtiquetas.getString("STR_POSICION_X").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionX, item, 0);

		// X is capped at the effective width itself. The field's own width is not subtracted here,
		// so the spinner allows any start across the printable area.
		spinner_posicionX = new Spinner(table_propiedades, SWT.NONE);
		spinner_posicionX.setDigits(I_DIGITOS);
		spinner_posicionX.setMinimum(0);
    	spinner_posicionX.setMaximum(formateadorNumeroFloatSpinner(ventanaPadre.plantilla.anchoEfectivoEtiqueta_CM()));
		spinner_posicionX.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionX, item, 1);
		spinner_posicionX.addListener(org.eclipse.swt.SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event) 
			{

				Object objCampo=listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir)objCampo;

					// Positions have no type-specific limits, so the value goes straight to the
					// field.
					campo.setPosicionX(getPosicionX());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		}) ;

		// Anadir Posicion Y
		item = new TableItem(table_propiedades, SWT.NONE);

		Label lPosicionY = new Label(table_propiedades, SWT.NONE);
		lPosicionY.setText(cadenasEtiquetas.getString("STR_POSICION_Y").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionY, item, 0);

		// Y is capped at the effective label height, on the same hundredths scale.
		spinner_posicionY = new Spinner(table_propiedades, SWT.NONE);
		spinner_posicionY.setDigits(I_DIGITOS);
		spinner_posicionY.setMinimum(0);
    	spinner_posicionY.setMaximum(formateadorNumeroFloatSpinner(ventanaPadre.plantilla.altoEfectivoEtiqueta_CM()));
		spinner_posicionY.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionY, item, 1);
		spinner_posicionY.addListener(org.eclipse.swt.SWT.Selection, new Listener() 
		{
			@Override
			public void handleEvent(Event event) 
			{

				Object objCampo=listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir)objCampo;
					campo.setPosicionY(getPosicionY());
					repintarVisualizacion();
					realizarBackUp();
				}

			}
		}) ;

		// Anadir Mascara barcode
		item = new TableItem(table_propiedades, SWT.NONE);
		// Row: barcode mask, editable only while the selected field is a barcode.
		editor = new TableEditor(table_propiedades);

		Label lMascara = new Label(table_propiedades, SWT.NONE);
		lMascara.setText(cadenasEtiquetas.getString("STR_MASCARA_BARCODE").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lMascara, item, 0);

		editor = new TableEditor(table_propiedades);
		text_mascaraBarcode = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_mascaraBarcode, item, 1);
		
		text_mascaraBarcode.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				realizarBackUp();
			}
		});
		
		// The mask reaches the field on every change. The backup waits for FocusOut.
		text_mascaraBarcode.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Object objCampo=listaCampos.getCampoSeleccionado();
				if(objCampo!=null)
				{
					CamposAImprimir campo=(CamposAImprimir)objCampo;
					campo.setMascaraBarcode(text_mascaraBarcode.getText());
					repintarVisualizacion();
				}
			}						
		});
		// Starts disabled. The type combo and establecerValores enable it for barcode fields.
		text_mascaraBarcode.setEnabled(false);

		//Anadir Fuente
		item = new TableItem(table_propiedades, SWT.NONE);

		Label lFuente = new Label(table_propiedades, SWT.NONE);
		lFuente.setText(cadenasEtiquetas.getString("STR_FUENTE").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lFuente, item, 0);

		editor = new TableEditor(table_propiedades);
		// Shows only the font family. Size, style and colour are stored in the field.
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
		button_seleccionarValorFuente.addListener(SWT.Selection, new Listener () {
			@Override
			public void handleEvent(Event event) {

				// The dialog starts from the selected field's font and colour, or from Arial 9
				// plain black when nothing is selected.
				FontDialog dlg = new FontDialog(pestanaShell);
				Object objCampo=listaCampos.getCampoSeleccionado();

				if(objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir)objCampo;
					dlg.setFontList(new FontData[]{new FontData(campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getEstilo())});
					dlg.setRGB(new RGB(campo.getRojo(), campo.getVerde(), campo.getAzul()));
				}
				else{
					dlg.setFontList(new FontData[]{new FontData("Arial",9,SWT.NONE)});
					dlg.setRGB(new RGB(0,0,0));
				}
				// open returns null on cancel, which leaves everything unchanged.
				if (dlg.open() != null) {
					// A temporary Font and Color are created from the dialog's choice only to read
					// back its data and RGB. Both are disposed at the end of this branch.
					Font defaultFont = new Font(display, dlg.getFontList());
					Color defaultColor = new Color(display, dlg.getRGB());

					FontData[] data = defaultFont.getFontData();
					// The selection is read again after the modal dialog closes, and this fresh
					// value is the one updated.
					objCampo=listaCampos.getCampoSeleccionado();

					if(objCampo!=null){
						CamposAImprimir campo=(CamposAImprimir)objCampo;
						// Only the first FontData entry is used.
						campo.setFamiliaFuente(data[0].getName());
						campo.setTamanioFuente(data[0].getHeight());
						campo.setEstilo(data[0].getStyle());
						campo.setRojo(defaultColor.getRed());
						campo.setVerde(defaultColor.getGreen());
						campo.setAzul(defaultColor.getBlue());
						repintarVisualizacion();
					}

					// The caption and the backup are updated even when no field is selected.
					label_fuente.setText(data[0].getName());
					realizarBackUp();
					defaultFont.dispose();
					defaultColor.dispose();

				}
			}

		});

		// Seleccion Tipo
		item = new TableItem(table_propiedades, SWT.NONE);

		Label lTipo = new Label(table_propiedades, SWT.NONE);
		lTipo.setText(cadenasEtiquetas.getString("STR_TIPO_CAMPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lTipo, item, 0);
		// Assigned before rellenarTiposEtiquetas, which selects the default type through this
		// field. The combo lists translated names in alTipos order, while the listener compares
		// internal names.
		ccombo_tipo= new CCombo(table_propiedades, SWT.NONE);
		rellenarTiposEtiquetas(ccombo_tipo);

		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_tipo, item, 1);
		// Changing the type rebuilds the options, resets the widgets to a neutral state, then
		// re-enables what the new type needs. The checks that come later override that reset, so
		// their order matters.
		ccombo_tipo.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {

				// Options are rebuilt first, so the option index read below belongs to the new
				// type.
				rellenarOpcionesTipos(ccombo_opcionesTipo);
				text_mascaraBarcode.setEnabled(false);
				text_mascaraTipoDato.setEnabled(false);
				button_seleccionValor.setEnabled(true);
				button_seleccionarValorFuente.setEnabled(true);
				text_valor.setEnabled(true);
				// Clearing the mask fires its Modify handler, which writes the empty mask into the
				// selected field.
				text_mascaraTipoDato.setText("");
				lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_FECHA").trim());
				text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());

				Object objCampo=listaCampos.getCampoSeleccionado();
				if(objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir)objCampo;
					// The alTipos index equals the combo index, so this gives the internal name of
					// the chosen type.
					String strTipoSeleccionado= alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre();
					campo.setTipoCampo(strTipoSeleccionado);	
					// Applies the default font for the new type. The font captions are then
					// refreshed from the field.
					FuncionesImpresionParametrizables.cambiarFuenteDefecto(campo, strTipoSeleccionado, Parametrizador.TipoDocumento.ETIQUETAS);
					label_fuente.setText(campo.getFamiliaFuente());
					if(campo.esNumeroBiFuente()){
						label_fuenteDecimal.setText(campo.getFamiliaFuenteDecimal());
					}
					// Stores the option name that matches the rebuilt option combo, or null when
					// that combo has no selection.
					if(ccombo_opcionesTipo.getSelectionIndex()!=-1){
						campo.setOpcionesTipo(alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex()).getNombre());

					}else
					{
						campo.setOpcionesTipo(null);
					}
					repintarVisualizacion();
					realizarBackUp();
				}
				// Images take no typed value, so the text is cleared and disabled, and a size
				// below 1 cm is raised to 1 cm. notifyListeners is needed because setSelection
				// alone does not run the spinner handler that stores the size and takes a backup.
				// For example, a 0.50 cm width becomes 1.00.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")){
					text_valor.setEnabled(false);
					text_valor.setText("");
					if (getAnchoCampo() < 1) {
						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0f));						
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
					}
					if (getAltoCampo() < 1) {
						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0f));						
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());
					}
				}
				// A drawn square needs neither a value nor a font, so those controls are disabled.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado")){
					text_valor.setEnabled(false);
					text_valor.setText("");
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);
				}
				// Barcodes enable their mask and are raised to the canvas minimum sizes through
				// the spinner handlers, in the same way as images.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Codigo barras")){
					text_mascaraBarcode.setEnabled(true);
					if (getAnchoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM) {
						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM));						
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
					}
					if (getAltoCampo() < F_TAM_MINIMO_ALTO_BARCODE_CM){
						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(F_TAM_MINIMO_ALTO_BARCODE_CM));						
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());														
					}
				}
				// Every type except the two numeric ones gets the date mask caption. The numeric
				// ones get the number caption and a default mask, whose Modify handler stores it
				// as the field's number mask. In both branches the mask field ends up enabled.
				if(!alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero") && !alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero con dos fuentes")){
					text_mascaraTipoDato.setEnabled(true);
					lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_FECHA").trim());
					text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
				}
				else
				{
					text_mascaraTipoDato.setEnabled(true);
					lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setText("#,##0.00");
				}
				
				// The decimal-font row is shown only for numbers with two fonts.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero con dos fuentes")){
					setOpcionesBiFuente(true);
				}
				else
				{
					setOpcionesBiFuente(false);
				}
			}
		});

		// Opciones de tipo
		item = new TableItem(table_propiedades, SWT.NONE);

		// Row: type options, the choices for the current type as rebuilt by rellenarOpcionesTipos.
		Label lAlineacion = new Label(table_propiedades, SWT.NONE);
		lAlineacion.setText(cadenasEtiquetas.getString("STR_OPCIONES_TIPO").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlineacion, item, 0);

		ccombo_opcionesTipo = new CCombo(table_propiedades, SWT.NONE);
		// Requires ccombo_tipo to already have a selection, since the options are read for the
		// selected type.
		rellenarOpcionesTipos(ccombo_opcionesTipo);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_opcionesTipo, item, 1);
		
		ccombo_opcionesTipo.addListener(SWT.Selection, new Listener() {
			@Override
			public void handleEvent(Event event) {

				Object objCampo=listaCampos.getCampoSeleccionado();
				if(objCampo!=null)
				{
					CamposAImprimir campo=(CamposAImprimir)objCampo;
					// The option index is applied to the option list of the selected type. This
					// holds because both combos are rebuilt together.
					campo.setOpcionesTipo(alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex()).getNombre());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		});
		
		// Anadir Mascara tipo dato
		item = new TableItem(table_propiedades, SWT.NONE);
		// Row: type mask. Its caption switches between date and number wording as the type
		// changes.
		editor = new TableEditor(table_propiedades);
		lMascaraTipoDato = new Label(table_propiedades, SWT.NONE);
		lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_FECHA").trim());
		editor.grabHorizontal = true;
		editor.setEditor(lMascaraTipoDato, item, 0);

		editor = new TableEditor(table_propiedades);
		text_mascaraTipoDato = new Text(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(text_mascaraTipoDato, item, 1);
		
		text_mascaraTipoDato.addListener(SWT.FocusOut, new Listener() {
			@Override
			public void handleEvent(final Event event) {
				realizarBackUp();
			}
		});
		
		// For numeric fields the text becomes the number mask. For any other type it becomes the
		// date mask and the number mask is cleared.
		text_mascaraTipoDato.addListener(SWT.Modify, new Listener() {
			@Override
			public void handleEvent(Event event) {
				Object objCampo=listaCampos.getCampoSeleccionado();
				if(objCampo!=null)
				{
					CamposAImprimir campo=(CamposAImprimir)objCampo;
					if(campo.esNumero() || campo.esNumeroBiFuente()){
						campo.setMascaraNumero(text_mascaraTipoDato.getText());
					}
					else
					{
						campo.setMascaraFecha(text_mascaraTipoDato.getText());
						campo.setMascaraNumero("");
					}	
					repintarVisualizacion();
				}
			}						
		});
		
		// Starts disabled, with the date help as tooltip. Type changes and establecerValores
		// enable it.
		text_mascaraTipoDato.setEnabled(false);
		text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());

		//Anadir Fuente decimal Numeros con dos fuentes
		item = new TableItem(table_propiedades, SWT.NONE);

		// Row: decimal font, used only by numbers with two fonts. It is built hidden and shown by
		// setOpcionesBiFuente.
		lFuenteDecimal = new Label(table_propiedades, SWT.NONE);
		lFuenteDecimal.setText(cadenasEtiquetas.getString("STR_FUENTE_DECIMAL").trim());
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lFuenteDecimal, item, 0);
		
		editor = new TableEditor(table_propiedades);
		label_fuenteDecimal = new Label(table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(label_fuenteDecimal, item, 1);
		
		editor = new TableEditor(table_propiedades);
		button_seleccionarValorFuenteDecimal = new Button(table_propiedades, SWT.FLAT);
		button_seleccionarValorFuenteDecimal.setText("...");
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		editor.setEditor(button_seleccionarValorFuenteDecimal, item, 2);
		button_seleccionarValorFuenteDecimal.pack();
		button_seleccionarValorFuenteDecimal.addListener(SWT.Selection, new Listener () {
			@Override
			public void handleEvent(Event event) {

				// Same flow as the main font button, but applied to the field's decimal font and
				// decimal colour.
				FontDialog dlg = new FontDialog(pestanaShell);
				Object objCampo=listaCampos.getCampoSeleccionado();

				if(objCampo!=null){
					CamposAImprimir campo=(CamposAImprimir)objCampo;
					dlg.setFontList(new FontData[]{new FontData(campo.getFamiliaFuenteDecimal(), campo.getTamanioFuenteDecimal(), campo.getEstiloDecimal())});
					dlg.setRGB(new RGB(campo.getRojoDecimal(), campo.getVerdeDecimal(), campo.getAzulDecimal()));
				}
				else{
					dlg.setFontList(new FontData[]{new FontData("Arial",9,SWT.NONE)});
					dlg.setRGB(new RGB(0,0,0));
				}
				if (dlg.open() != null) {
					Font defaultFont = new Font(display, dlg.getFontList());
					Color defaultColor = new Color(display, dlg.getRGB());

					FontData[] data = defaultFont.getFontData();
					objCampo=listaCampos.getCampoSeleccionado();

					if(objCampo!=null){
						CamposAImprimir campo=(CamposAImprimir)objCampo;
						campo.setFamiliaFuenteDecimal(data[0].getName());
						campo.setTamanioFuenteDecimal(data[0].getHeight());
						campo.setEstiloDecimal(data[0].getStyle());
						campo.setRojoDecimal(defaultColor.getRed());
						campo.setVerdeDecimal(defaultColor.getGreen());
						campo.setAzulDecimal(defaultColor.getBlue());
						repintarVisualizacion();
					}

					label_fuenteDecimal.setText(data[0].getName());
					realizarBackUp();
					defaultFont.dispose();
					defaultColor.dispose();

				}
			}

		});


		// Hidden until a number with two fonts is selected.
		lFuenteDecimal.setVisible(false);
		label_fuenteDecimal.setVisible(false);
		button_seleccionarValorFuenteDecimal.setVisible(false);

		table_propiedades.pack();

	}

	/**
	 * <br><br>
	 * Metodo que abre la ventana para seleccionar el valor a correr al imprimir
	 * <br>
	 */
	@Override
	public void seleccionarValor() 
	{
		// Nothing is chosen when no header fields are available, but the widgets are still
		// refreshed at the end.
		if(hmCamposDisponibles.size()>0){
			// Non-image fields pick a header field, while image fields pick a file instead.
			if(!alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")){
				SeleccionCamposInputDialog dlg = new SeleccionCamposInputDialog(pestanaShell,hmCamposDisponibles,false,false);
				// Returns null on cancel. The first element of the pair is the chosen key.
				Par<String,Boolean> pairIndiceSeleccionado=dlg.open(strUltimoCampoInsertado);
				if (pairIndiceSeleccionado != null) 
				{
					String indiceSeleccionado=pairIndiceSeleccionado.getPrimero();

					strUltimoCampoInsertado=indiceSeleccionado;
					//Si el valor esta vacio se rellena la descripcion con la del campo que se esta insertando
					if(text_valor.getText()==null || text_valor.getText().equals("")){
						// When the value is empty, the field is renamed after the chosen header's
						// description. A failed rename is ignored and the old identifier stays.
						String strNuevoIdentificador = hmCamposDisponibles.get(indiceSeleccionado).getDescripcion();
						if(strNuevoIdentificador != null)
							try {
								listaCampos.modificarIdentificadorCampoSeleccionado(strNuevoIdentificador);
							} catch (Exception e) {
							}
					}
					// Placeholders are appended, so several can be combined. For example, the
					// value "Lote " plus the key LOTE gives "Lote ${LOTE}". setText fires the
					// Modify handler, which stores the value in the field.
					text_valor.setText(text_valor.getText() + "${" + indiceSeleccionado + "}");
					realizarBackUp();
				}
			}
			else{

				// For images the chosen file replaces the whole value. A null result means the
				// dialog was cancelled.
				String valorFichero = FuncionesComunesParametrizacion.seleccionarCampoImagen(pestanaShell,
						cadenasEtiquetas.getString("STR_TITULO_DIALOGO_SELECCION_FICHERO").trim(), text_valor.getText());
				if(valorFichero!=null){
					text_valor.setText(valorFichero);
					realizarBackUp();
				}


			}
		}

		// Reloads every widget from the selection, so a renamed identifier appears in the
		// description.
		establecerValores();
	}



	/**
	 * <br><br>
	 * Metodo que establece el valor de la descripcion del campo de parametrizacion seleccionado
	 * <br>
	 * @param event
	 */
	private synchronized void handleEventCambioDescripcion(Event event) 
	{
		// Si no se puede modificar se muestra el error y se restaura la descripcion anterior
		try {
			// The list performs the rename and throws an exception when it refuses it. The message
			// is then shown and the text is restored from the list.
			listaCampos.modificarIdentificadorCampoSeleccionado(text_descripcion.getText());
		} catch (Exception e) {
			FuncionesGraficas.mostrarMensaje(ventanaPadre.getShell(),
					cadenasEtiquetas.getString("STR_TITULO_DIALOGO_ERROR").trim(), e.getMessage(), 1);

			text_descripcion.setText(listaCampos.getIdentificadorCampoSeleccionado());
		}

	}

	/**
	 * <br><br>
	 * Metodo que redibuja el area de diseno para actualizar la informacion que se muestra en esta
	 * <br>
	 */
	@Override
	public void repintarVisualizacion() {
		// The canvas receives the selected identifier before redrawing, so the drawing uses the
		// current selection.
		area.strCampoSeleccionado=listaCampos.getIdentificadorCampoSeleccionado();
		area.redraw();
	}


	/**
	 * <br><br>
	 * Metodo que obtiene el valor de la posicion en X del campo imprimible seleccionado
	 * <br>
	 * @return
	 */
	public Float getPosicionX() 
	{
		// The spinner counts hundredths because of I_DIGITOS, so a selection of 125 gives 1.25 cm.
		return new Float(spinner_posicionX.getSelection() / Math.pow(10, I_DIGITOS));
	}

	/**
	 * <br><br>
	 * Metodo que obtiene el valor de la posicion en Y del campo imprimible seleccionado
	 * <br>
	 * @return
	 */
	public Float getPosicionY() 
	{
		// Same scale as X: a selection of 40 gives 0.40 cm.
		return new Float(spinner_posicionY.getSelection() / Math.pow(10, I_DIGITOS));
	}

	/**
	 * <br><br>
	 * Metodo que obtiene el valor del ancho del campo imprimible seleccionado
	 * <br>
	 * @return
	 */
	public Float getAnchoCampo() 
	{
		// Same scale: a selection of 300 gives 3.00 cm. The barcode minimum and the auto-resize
		// compare against this value.
		return new Float(spinner_anchoCampo.getSelection() / Math.pow(10, I_DIGITOS));
	}

	/**
	 * <br><br>
	 * Metodo que obtiene el valor del alto del campo imprimible seleccionado
	 * <br>
	 * @return
	 */
	public Float getAltoCampo() 
	{
		// Same scale: a selection of 5 gives 0.05 cm.
		return new Float(spinner_altoCampo.getSelection() / Math.pow(10, I_DIGITOS));
	}

	/**
	 * <br><br>
	 * Metodo que rellena el conbo box con todos los tipos de datos existentes
	 * <br>
	 * @param combo
	 */
	private void rellenarTiposEtiquetas(CCombo combo) 
	{
		// Combo entries are the translated type names in alTipos order, which keeps the combo
		// index and the list index aligned.
		for(int i =0; i < alTipos.size(); i++){
			combo.add(alTipos.get(i).getNombresTipoDato().getNombreTraduccido());
		}
		// The default selection is the translated Text type, looked up by its caption.
		ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParams.getString("STR_TEXTO").trim()));
	}

	/**
	 * <br><br>
	 * Metodo que rellena el conbo box con las distintas opciones de cada tipo
	 * <br>
	 * @param ccombo_opcionesTipo
	 */
	private void rellenarOpcionesTipos(CCombo ccombo_opcionesTipo) 
	{
		// Cleared first so that repeated calls do not pile up entries.
		ccombo_opcionesTipo.removeAll();
		ArrayList<Nombres> alOpciones=alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones();
		
		for(int i=0; i<alOpciones.size();i++)
			ccombo_opcionesTipo.add(alOpciones.get(i).getNombreTraduccido());

		// Dates and both number types default to the right-centred option. Every other type starts
		// on its first option.
		if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha") || alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero") || alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero con dos fuentes"))
			ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParams.getString("STR_DERECHA_CENTRADO").trim()));
		else
			ccombo_opcionesTipo.select(0);
	}

	/**
	 * <br><br>
	 * Metodo que crea los componentes de la parte izquierda del recuadro de la pestana
	 * <br>
	 */
	private void crearComponentesSuperiorIzquierda() 
	{

		// Builds the field map from the template's label fields and hands it to the list, which
		// owns the selection from then on.
		LinkedHashMap<String, Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(ventanaPadre.plantilla.getCamposEtiqueta(), false);
		listaCampos = new GrupoListaCampos(composite_superiorIzquierda,this,hmCampos,false,null); 
	}

	/**
	 * <br><br>
	 * Metodo que selecciona un campo en la lista de imprimibles
	 * <br>
	 * @param strIdCampo
	 */
	@Override
	public void seleccionarCampo(String strIdCampo) 
	{
		// Selection is owned by the list. This only forwards the identifier, for example one
		// picked on the canvas.
		listaCampos.seleccionarCampo(strIdCampo);
	}

	/**
	 * <br><br>
	 * Metodo que establece los valores del campo seleccionado en los spinners
	 * <br>
	 */
	@Override
	public void establecerValores() 
	{
		try {
			Object objCampo = listaCampos.getCampoSeleccionado();
			if (objCampo != null) {
				CamposAImprimir campo = (CamposAImprimir) objCampo;
				// The identifier is set first, then bEsCargaInicial, so the value loaded next is
				// not auto-resized.
				text_descripcion.setText(campo.getIdentificador());
				bEsCargaInicial = true;
				text_valor.setText(campo.getValor());
				// Model centimetres are scaled into spinner units. setSelection does not fire the
				// spinners' Selection handlers, so loading writes nothing back through them.
				spinner_posicionX.setSelection(formateadorNumeroFloatSpinner(campo.getPosicionX()));
				spinner_posicionY.setSelection(formateadorNumeroFloatSpinner(campo.getPosicionY()));
				spinner_altoCampo.setSelection(formateadorNumeroFloatSpinner(campo.getAlto()));
				spinner_anchoCampo.setSelection(formateadorNumeroFloatSpinner(campo.getAncho()));
				text_mascaraBarcode.setText(campo.getMascaraBarcode());
				label_fuente.setText(campo.getFamiliaFuente());

				// The stored internal type name is mapped to its translated caption and selected
				// by text.
				ccombo_tipo.select(ccombo_tipo.indexOf(TipoDatoParametrizacion.getPropiedadesTipoDato(campo.getTipoCampo(), alTipos).getNombreTraduccido()));
				// The shared mask field shows the number mask for numeric fields and the date mask
				// otherwise.
				if (campo.esNumero() || campo.esNumeroBiFuente()) 
				{
					text_mascaraTipoDato.setText(campo.getMascaraNumero());
				} 
				else 
				{
					text_mascaraTipoDato.setText(campo.getMascaraFecha());
				}
				// Rebuilding the options resets their selection to the type default, so the
				// field's stored option is applied straight afterwards when the type has options.
				rellenarOpcionesTipos(ccombo_opcionesTipo);
				TipoDatoParametrizacion tipo = TipoDatoParametrizacion.getTipoDatoParametrizacion(campo.getTipoCampo(), alTipos);
				if (tipo.getListaOpciones() != null && tipo.getListaOpciones().size() > 0) 
				{
					ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(TipoDatoParametrizacion.getOpcionDeTipoDato(campo.getOpcionTipo(),tipo).getNombreTraduccido()));
				}					
				// Controls are first reset to a common state, then the type branches re-enable
				// what applies.
				text_mascaraBarcode.setEnabled(false);
				text_mascaraTipoDato.setEnabled(false);
				text_valor.setEnabled(true);
				button_seleccionValor.setEnabled(true);
				button_seleccionarValorFuente.setEnabled(true);
				// The square is recognised by the combo's type name, while the other cases use the
				// field's own predicates.
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado")) 
				{
					text_valor.setEnabled(false);
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);
				} 
				else if (campo.esBarcode()) 
				{
					text_mascaraBarcode.setEnabled(true);
					text_valor.setEnabled(true);
					button_seleccionValor.setEnabled(true);
				} 
				else if (campo.esFecha() || campo.esNumero() || campo.esNumeroBiFuente()) 
				{
					text_mascaraBarcode.setEnabled(false);
					text_valor.setEnabled(true);
					button_seleccionValor.setEnabled(true);
					text_mascaraTipoDato.setEnabled(true);
					if (campo.esFecha()) 
					{
						lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_FECHA").trim());
						text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
					} 
					else
					{
						lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_NUMERO").trim());
						text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_NUMERO").trim());
					}
				}

				// The decimal-font row and its caption are shown only for numbers with two fonts.
				if (campo.esNumeroBiFuente()){
					setOpcionesBiFuente(true);
					label_fuenteDecimal.setText(campo.getFamiliaFuenteDecimal());
				}
				else
				{
					setOpcionesBiFuente(false);
				}
			} 
			else 
			{
				// With no selection, the widgets are reset to blank defaults, with the Text type
				// and the left-centred option.
				text_descripcion.setText("");
				bEsCargaInicial = true;
				text_valor.setText("");
				text_valor.setEnabled(true);
				button_seleccionValor.setEnabled(true);
				spinner_posicionX.setSelection(formateadorNumeroFloatSpinner(0.0f));
				spinner_posicionY.setSelection(formateadorNumeroFloatSpinner(0.0f));
				spinner_altoCampo.setSelection(formateadorNumeroFloatSpinner(0.0f));
				spinner_anchoCampo.setSelection(formateadorNumeroFloatSpinner(0.0f));
				text_mascaraBarcode.setText("");
				text_mascaraTipoDato.setText("");
				// Helvetica is only a caption here. Nothing is written to a field.
				label_fuente.setText("Helvetica");
				text_mascaraBarcode.setEnabled(false);
				text_mascaraTipoDato.setEnabled(false);
				ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParams.getString("STR_TEXTO").trim()));
				ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParams.getString("STR_IZQUIERDA_CENTRADO").trim()));
				setOpcionesBiFuente(false);
			}
		}
		catch (Exception e) {
			// If an exception occurs while a field is selected, the widgets are left as far as the
			// load got. The defaults are restored only when there is no selection.
			if (listaCampos.getCampoSeleccionado() != null)
				return;
			text_descripcion.setText("");
			bEsCargaInicial = true;
			text_valor.setText("");
			spinner_posicionX.setSelection(formateadorNumeroFloatSpinner(0.0f));
			spinner_posicionY.setSelection(formateadorNumeroFloatSpinner(0.0f));
			spinner_altoCampo.setSelection(formateadorNumeroFloatSpinner(0.0f));
			spinner_anchoCampo.setSelection(formateadorNumeroFloatSpinner(0.0f));
			text_mascaraBarcode.setText("");
			text_mascaraTipoDato.setText("");
			label_fuente.setText("Helvetica");
			text_mascaraBarcode.setEnabled(false);
			text_mascaraTipoDato.setEnabled(false);
			ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParams.getString("STR_TEXTO").trim()));
			ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParams.getString("STR_IZQUIERDA_CENTRADO").trim()));
			setOpcionesBiFuente(false);
		}
	}

	/**
	 * <br><br>
	 * Metodo que obtiene la lista de campos imprimibles
	 * <br>
	 * @return
	 */
	public LinkedHashMap<String, CamposAImprimir> getCamposAImprimir() 
	{
		// The list owns the field map, so callers read the current fields through it.
		return listaCampos.getCamposAImprimir();
	}

	/**
	 * <br><br>
	 * Metodo que modifica las dimensiones del area de trabajo establecidas por la pestana de configuracion de la plantilla
	 * <br>
	 * @param anchoMaximo
	 * @param altoMaximo
	 * @param margenHorizontal
	 * @param margenVertical
	 */
	public void modificarAreaDisenio(Float anchoMaximo, Float altoMaximo, Float margenHorizontal, Float margenVertical)
	{
		// Height and horizontal margin are passed twice, matching the argument layout used when
		// the canvas was built. The canvas and the parent are then redrawn and re-packed to the
		// new size.
		area.modificarDimensiones(anchoMaximo, altoMaximo, altoMaximo, margenHorizontal, margenHorizontal, margenVertical);
		area.redraw();
		composite_padre.redraw();
		composite_padre.pack(true);
	}

	/**
	 * <br><br>
	 * Getter del Shell
	 * <br>
	 * @return
	 */
	public Shell getShell() 
	{
		// Shell of the container the tab was built in, captured in the constructor.
		return pestanaShell;
	}


	/**
	 * <br><br>
	 * Metodo que reajusta los tamanios y el posicionamiento de la pestana 
	 * <br>
	 */
	@Override
	public void areaPack() 
	{
		// Packs this tab's shell and lays out its whole tree, then packs the parent window and
		// centres it.
		ventana.getShell().pack(true);
		ventana.getShell().layout(true,true);
		ventanaPadre.getShell().pack(true);			
		FuncionesGraficas.centraVentana(ventanaPadre.getShell());
	}

	/**
	 * <br><br>
	 * Metodo que refresca los valores del campo seleccionado en la informacion mostrada en la pestana
	 * <br>
	 */
	@Override
	public void refrescarSpinnersConSeleccion() {
		// Refreshing is a full reload from the current selection.
		establecerValores();
	}

	/**
	 * <br><br>
	 * Getter de la ventana padre 
	 * <br>
	 */
	@Override
	public ShellVentanaIndependiente getVentanaPadre() {
		return ventanaPadre;
	}

	/**
	 * <br><br>
	 * Metodo que actualiza la lista de campos a mostrar en el area
	 * <br>
	 */
	@Override
	public void actualizarCamposAreaDisenio() {
		// Hands the list's current fields to the canvas. This is needed after the list replaces
		// its map, as recargarValoresDePlantilla does.
		area.setCamposAImprimir(listaCampos.getCampos());

	}

	/**
	 * <br><br>
	 * Getter del tipo de documento
	 * <br>
	 */
	@Override
	public Parametrizador.TipoDocumento getTipoDocumento() 
	{
		// Fixed for this tab: its fields always belong to label templates.
		return Parametrizador.TipoDocumento.ETIQUETAS;
	}

	/**
	 * <br><br>
	 * Metodo que indica si los campos son del bloque del documento
	 * <br>
	 */
	@Override
	public boolean sonCamposBloqueDocumento() 
	{		
		// Label fields are not block fields, so this is always false here.
		return false;
	}

	/**
	 * <br><br>
	 * Getter el id del ultimo campo insertado 
	 * <br>
	 * @return
	 */
	public String getIdUltimoCampoInsertado() {
		return strUltimoCampoInsertado;
	}
	
	/**
	 * <br><br>
	 * Metodo que recarga los valores de la plantilla
	 * <br>
	 */
	@Override
	public void recargarValoresDePlantilla() 
	{
		// Reload order: the new map goes into the list, then the widgets are refreshed from the
		// selection, then the canvas, so the canvas ends up drawing the new map.
		LinkedHashMap<String, Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(ventanaPadre.plantilla.getCamposEtiqueta(), false);
		this.listaCampos.setListaCampos(hmCampos);
		this.refrescarSpinnersConSeleccion();
		this.actualizarCamposAreaDisenio();
	}
	
	/**
	 * <br><br>
	 * Metodo que muestra u oculta los campos necesarios para realizar la impresion mediante dos fuentes, para valores numericos
	 * <br>
	 * @param valor
	 */
	private void setOpcionesBiFuente(boolean valor)
	{
		// Shows or hides the three decimal-font widgets together. Their table row is kept either
		// way.
		label_fuenteDecimal.setVisible(valor);
		button_seleccionarValorFuenteDecimal.setVisible(valor);
		lFuenteDecimal.setVisible(valor);
	}

	/**
	 * <br><br>
	 * Metodo que actualiza los valores maximos de los spinners segun las dimensiones de la plantilla
	 * <br>
	 */
	public void actualizarDimensiones()
	{
		// Recomputes the spinner maxima from the template's effective size on the same hundredths
		// scale. Height and Y share the effective height, and width and X share the effective
		// width.
		this.spinner_altoCampo.setMaximum(formateadorNumeroFloatSpinner(ventanaPadre.plantilla.altoEfectivoEtiqueta_CM()));
		this.spinner_anchoCampo.setMaximum(formateadorNumeroFloatSpinner(ventanaPadre.plantilla.anchoEfectivoEtiqueta_CM()));
		this.spinner_posicionX.setMaximum(formateadorNumeroFloatSpinner(ventanaPadre.plantilla.anchoEfectivoEtiqueta_CM()));
		this.spinner_posicionY.setMaximum(formateadorNumeroFloatSpinner(ventanaPadre.plantilla.altoEfectivoEtiqueta_CM()));
	}
	


}
