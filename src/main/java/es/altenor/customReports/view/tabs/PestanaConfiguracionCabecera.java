/*
 * Edits the header fields of a parametrizable document: a field list sits on the upper left, a
 * property table on the upper right, and a drawing area below spans both columns.
 * establecerValores loads the selected field's properties into the table's editors. Each editor's
 * listener writes its change back into the selected CamposBloqueDocumentoImprimir, redraws the
 * area through repintarVisualizacion and, either on every change or when a text box loses focus,
 * has the parent window back up its print data through realizarBackUp. The value box and
 * establecerValores share the bEsCargaInicial flag, so loading a field does not resize it. Spinner
 * limits are reread from the parent's page-settings tab each time a spinner changes.
 */
package es.altenor.customReports.view.tabs;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesCadenas;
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
import es.altenor.customReports.view.components.DibujoDocumento;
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

/**
 * The field list and the drawing area both receive this instance, and they call back into it
 * through InterfacePestaniaGrafica.
 */
public class PestanaConfiguracionCabecera implements InterfacePestaniaGrafica{

	/**
	 * Pixel widths of the three table columns: the row caption, the editor widget and the optional
	 * "..." button.
	 */
	private static final int I_ANCHO_COLUMNA_TITULOS = 90;
	private static final int I_ANCHO_COLUMNA_PROPIEDADES = 300;
	private static final int I_ANCHO_COLUMNA_BOTONES = 30;
	
	/**
	 * Spinners hold fixed-point integers with this many decimals, so a selection of 1250 reads
	 * back as 12.5 through the getters below, and values are written back through
	 * formateadorNumeroFloatSpinner.
	 */
	private static final int I_DIGITOS = 2;
	



	private Composite composite_superiorDerecha;
	private Composite composite_superiorIzquierda;
	/**
	 * Holds the fields and the current selection; every listener below reads the selected field
	 * from here and changes nothing in the model when none is selected.
	 */
	private GrupoListaCampos listaCampos; 

	/**
	 * One box serves both the number mask and the date mask; lMascaraTipoDato and the tooltip are
	 * switched to match the field's type.
	 */
	private Text text_mascaraTipoDato;

	/**
	 * Holds the field's value; for image fields it holds the chosen file path and stays disabled,
	 * and field references are appended to it as @{key} or ${key} by seleccionarValor.
	 */
	private Text text_valor;
	
	/**
	 * Enabled only while the selected field is a barcode; its Modify listener copies the text into
	 * the field's barcode mask.
	 */
	private Text text_mascaraBarcode;

    /**
     * Each bundle is loaded when the instance is created; getString throws
     * MissingResourceException for a key the bundle lacks, so every key used below must exist.
     */
    ResourceBundle cadenasDocs =  
        ResourceBundle.getBundle(
        	"es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");

    ResourceBundle cadenasEtiquetas =  
        ResourceBundle.getBundle(
		"es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas");

	ResourceBundle cadenasParam =  
	ResourceBundle.getBundle(
    	"es.altenor.customReports.view.resources.CadenasDialogosParametrizacion");

	/**
	 * Set to true by establecerValores just before it writes text_valor, so the Modify listener
	 * skips the automatic resize once; the listener sets it back to false, but only while a field
	 * is selected.
	 */
	private boolean bEsCargaInicial;

	private Text text_descripcion;
	
	/**
	 * Set when Enter commits a rename, so the FocusOut that follows does not rename a second time;
	 * any edit to the box clears it again.
	 */
	private boolean bPulsoEnterCampoDescripcion;

	private Spinner spinner_posicionX;

	private Spinner spinner_posicionY;

	/**
	 * Public together with spinner_anchoCampo; like every spinner here it holds hundredths of a
	 * unit.
	 */
	public Spinner spinner_altoCampo;

	public Spinner spinner_anchoCampo;

	private Table table_propiedades;

	private Label label_fuente;

	/**
	 * Entry i is the translated name of alTipos.get(i), so the selection index is used directly as
	 * an index into alTipos.
	 */
	private CCombo ccombo_tipo;

	/**
	 * Entries follow getListaOpciones() of the type selected in ccombo_tipo, and the index is used
	 * to look up the option's internal name.
	 */
	private CCombo ccombo_opcionesTipo;
	private Button button_seleccionValor;
	/**
	 * Entry i matches alCorrespondenciaCadenasZonasImpresion.get(i), which holds the untranslated
	 * string stored on the field.
	 */
	private CCombo ccombo_zonaImpresion;
	
	private Button button_seleccionarValorFuente;
	
	private Display display;
	
	/**
	 * Parent shell for the font, field-selection and file dialogs opened from this tab.
	 */
	private Shell pestanaShell;
	
	/**
	 * Supplies the reader (lector), the template (plantilla), the page-settings tab used for
	 * spinner limits, and the backup of the print data.
	 */
	public VentanaGestionDocParametrizables ventanaPadre;

	/**
	 * Keys are the field identifiers offered by seleccionarValor; when the map is empty the "..."
	 * button only reloads the table.
	 */
	private LinkedHashMap<String,CamposEtiquetaOBloqueDocumento> hmCamposDisponiblesCabecera;
	
	private DibujoDocumento area;
	
	/**
	 * Filled once by rellenarZonasImpresion in the same order as the zone combo, and used in both
	 * directions: index to stored string when saving, stored string to index when loading.
	 */
	private ArrayList<String> alCorrespondenciaCadenasZonasImpresion;
	private ArrayList<TipoDatoParametrizacion> alTipos;
	private Label lMascaraTipoDato;
	
	/**
	 * Key chosen last in the field dialog; it is passed back to the next dialog and stays null
	 * until the first pick.
	 */
	private String strUltimoCampoInsertado = null;

	/**
	 * Called after each committed change so the parent window can store a copy of the current
	 * print data.
	 */
	public void realizarBackUp() {
		ventanaPadre.backUpDatosImpresion();
	}
	
	/**
	 * The order of steps matters: alTipos must be set before the property table fills the type
	 * combo, the left list must exist before the drawing area is built from its fields, and
	 * establecerValores runs last because it touches every editor and, on error, the area.
	 */
	public PestanaConfiguracionCabecera(Composite contenedor,VentanaGestionDocParametrizables padre) {
		this.ventanaPadre = padre;
		hmCamposDisponiblesCabecera = padre.lector.getCamposDisponiblesCabecerasDocumento();
		alTipos = GeneradorTiposDatos.getTiposParametrizacion(TipoZonaDocumento.CabeceraDoc);
		display = contenedor.getDisplay();
		pestanaShell = contenedor.getShell();
		
		// Two columns: list and properties side by side, with the drawing area below spanning both
		// through its horizontal span of 2.
		GridLayout layoutConexion = new GridLayout(2,false);

		layoutConexion.marginWidth = 10;
		layoutConexion.marginHeight = 10;
		layoutConexion.horizontalSpacing = 10;
		layoutConexion.verticalSpacing = 20;
		contenedor.setLayout(layoutConexion);

		composite_superiorIzquierda = new Composite(contenedor,SWT.NONE);
		composite_superiorIzquierda.setLayout(new FillLayout());
		composite_superiorIzquierda.setLayoutData(new GridData(GridData.FILL,GridData.FILL,true,true));

		composite_superiorDerecha = new Composite(contenedor,SWT.NONE);
		composite_superiorDerecha.setLayout(new FillLayout());
		composite_superiorDerecha.setLayoutData(new GridData(
				GridData.FILL,
				GridData.FILL, 
				true,
				true));
		
		crearComponentesSuperiorIzquierda();
		crearComponentesSuperiorDerecha();
		crearAreaDibujo(contenedor);

		establecerValores();
				
		// On a 64-bit client ConectorCustomReports also registers a listener on this tab's shell.
		if(ConectorCustomReports.isCliente64())
			ConectorCustomReports.addListenerTemporizador(pestanaShell);
	}

	
	/**
	 * Builds the field list from the map obtenerCopiaCampos returns for the template's
	 * header/footer fields; the raw LinkedHashMap cast is what the unchecked suppression covers.
	 */
	@SuppressWarnings("unchecked")
	private void crearComponentesSuperiorIzquierda() {
		LinkedHashMap<String, Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(((LinkedHashMap)ventanaPadre.plantilla.getCamposCabeceraPie()), true);
		listaCampos = new GrupoListaCampos(composite_superiorIzquierda, this, hmCampos,false,null);
	}

	/**
	 * Draws the list's fields against the reader's global header list and body 0 of document 0,
	 * centred below both upper panels.
	 */
	private void crearAreaDibujo(Composite contenedor) {
		area = new DibujoDocumento(contenedor,listaCampos.getCamposBloqueDocumentoImprimir(),ventanaPadre.lector.getListaGlobalCabecerasDocumentos(),ventanaPadre.lector.getInformacionDocumento(0).getCuerpo(0),this);
		area.setLayoutData(new GridData(SWT.CENTER,SWT.CENTER,true,true,2,1));

	}

	

	/**
	 * Builds the property table one row at a time. Each row has a caption label in column 0, an
	 * editor in column 1 and sometimes a "..." button in column 2, and every cell gets its own
	 * TableEditor. ccombo_tipo must be created before ccombo_opcionesTipo, because filling the
	 * options reads the type selection. The type listener uses widgets created later in this
	 * method, but it only runs after construction has finished.
	 */
	private void crearComponentesSuperiorDerecha() { 


		Group groupPropiedades = new Group(composite_superiorDerecha,SWT.FILL);
		groupPropiedades.setText(cadenasDocs.getString("STR_GRUPO_PROPIEDADES").trim());
		groupPropiedades.setLayout(new GridLayout(1,true));

		table_propiedades = new Table(groupPropiedades, SWT.BORDER);
		table_propiedades.setLinesVisible(true);
		
		// Measures the table font only to size the table, e.g. a 16-pixel line gives a height hint
		// of 80; the GC is disposed at once to release its native handle.
		GC gc = new GC(table_propiedades);
		FontMetrics fm = gc.getFontMetrics();
		gc.dispose();		
		int height = 5 * fm.getHeight();

		GridData gridDataText = new GridData();
		gridDataText.heightHint = height;
		gridDataText.grabExcessHorizontalSpace = true;
		gridDataText.grabExcessVerticalSpace = true;
		gridDataText.horizontalAlignment = SWT.FILL;
		gridDataText.verticalAlignment = SWT.FILL;

		table_propiedades.setLayoutData(gridDataText);
		
		TableColumn columnTitulos = new TableColumn(table_propiedades, SWT.NONE);
		columnTitulos.setWidth(I_ANCHO_COLUMNA_TITULOS);

		TableColumn columnPropiedades = new TableColumn(table_propiedades, SWT.NONE);
		columnPropiedades.setWidth(I_ANCHO_COLUMNA_PROPIEDADES);

		TableColumn columnBotones = new TableColumn(table_propiedades, SWT.NONE);
		columnBotones.setWidth(I_ANCHO_COLUMNA_BOTONES);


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
		// Losing focus commits the rename unless an Enter keypress has just done it; either way
		// the flag is cleared for the next edit.
		text_descripcion.addListener(SWT.FocusOut, new Listener(){
			public void handleEvent(Event event) {
				if(!bPulsoEnterCampoDescripcion)
					handleEventCambioDescripcion(event);
				bPulsoEnterCampoDescripcion = false;
			}
		});
		text_descripcion.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event) {
				bPulsoEnterCampoDescripcion = false;
			}
		});
		// Enter commits at once and marks the commit, so the FocusOut that usually follows is
		// skipped.
		text_descripcion.addListener(SWT.KeyDown, new Listener() {
			public void handleEvent(Event event) {
				if(ConectorCustomReports.isTeclaEnter(event.keyCode, event.stateMask)){
					bPulsoEnterCampoDescripcion = true;
					handleEventCambioDescripcion(event);
				}
			}
		});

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
		text_valor.addListener(SWT.FocusOut, new Listener(){

			public void handleEvent(Event event) {
				realizarBackUp();
			}
		});
		// Runs on every keystroke and on every programmatic setText: it stores the text as the
		// field's value, disables the box again for image fields, and may grow the field to fit
		// the text.
		text_valor.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event) {
				
				text_valor.setEnabled(true);
				
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo != null){ 
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());    
					
					if(campo.esImagen())
						           text_valor.setEnabled(false);
					
					if(!campo.esImagen())
					{	
					// The resize is skipped while a field is being loaded and for pdf417 barcodes;
					// for other fields the text is measured in the field's own font and style.
					if (!bEsCargaInicial && !(campo.esBarcode() && campo.getOpcionTipo().equals("pdf417") ))
					{
						GC gc = new GC(display);
						// A new font is created per change just for measuring, and it is disposed
						// together with the GC before the numbers are used.
						Font fuente = new Font(display,campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getEstilo());
						gc.setFont(fuente);
						Point dim;
						dim = gc.stringExtent(text_valor.getText());
						fuente.dispose();
						gc.dispose();
						
						// Pixels become millimetres and then centimetres; for example, a text
						// measuring 45 mm wide gives 4.5, and against a width of 3.00 the width
						// spinner is raised to 4.50.
						double anchoTexto_cm = FuncionesImpresion.pixelesAMilimetros(dim.x)/10.0;
						double altoTexto_cm = FuncionesImpresion.pixelesAMilimetros(dim.y)/10.0;
						
						if(anchoTexto_cm > getAnchoCampo().floatValue() )
						{
							// Spinner.setSelection does not fire Selection, so the field is
							// updated directly here; reading the value back through getAnchoCampo
							// keeps the field equal to the spinner, which clamps the value to its
							// maximum.
							spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(anchoTexto_cm)));
							campo.setAncho(getAnchoCampo());						
						}
						
						if(altoTexto_cm > getAltoCampo().floatValue() )
						{
							spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(altoTexto_cm)));
							campo.setAlto(getAltoCampo());						
						}
					}
					}
					// Cleared after the first change following a load, so later edits resize
					// normally.
					bEsCargaInicial = false;
					repintarVisualizacion();
				}
			}
		});

		editor = new TableEditor(table_propiedades);
		// Opens seleccionarValor, which either inserts a field reference or, for image types,
		// picks a file.
		button_seleccionValor = new Button(table_propiedades,SWT.FLAT);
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
		item = new TableItem(table_propiedades, SWT.NONE);

		Label lAlto = new Label(table_propiedades, SWT.NONE);
		lAlto.setText(cadenasEtiquetas.getString("STR_ALTO_CAMPO").trim());	
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlto, item, 0);

		// The maximum is the page height truncated to whole units before scaling, so a page height
		// of 29.7 allows at most 29.00.
		spinner_altoCampo = new Spinner(table_propiedades, SWT.NONE);
		spinner_altoCampo.setDigits(I_DIGITOS);	
		spinner_altoCampo.setMinimum(0);	
		spinner_altoCampo.setMaximum(
				FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(
						ventanaPadre.pestanaConfigPagina.getAlto().intValue()));
		// An increment of 10 in hundredths moves the value by 0.10 per arrow step.
		spinner_altoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_altoCampo, item, 1);
		spinner_altoCampo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) { 
				// The limit is recomputed on each change so that page-size edits made in the page
				// tab apply here without rebuilding the table.
				spinner_altoCampo.setMaximum(
						FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(
								ventanaPadre.pestanaConfigPagina.getAlto().intValue()));

				CamposBloqueDocumentoImprimir campo;
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo != null){ 
					campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setAlto(getAltoCampo());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		});
		item = new TableItem(table_propiedades, SWT.NONE);

		Label lAncho = new Label(table_propiedades, SWT.NONE);
		lAncho.setText(cadenasEtiquetas.getString("STR_ANCHO_CAMPO").trim());	
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAncho, item, 0);

		spinner_anchoCampo = new Spinner(table_propiedades, SWT.NONE);
		spinner_anchoCampo.setDigits(I_DIGITOS);	
		spinner_anchoCampo.setMinimum(0);
		// Width and X position take their limit from the page width, while height and Y position
		// take theirs from the page height.
		spinner_anchoCampo.setMaximum(
				FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(
						ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
		spinner_anchoCampo.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_anchoCampo, item, 1);
		spinner_anchoCampo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				spinner_anchoCampo.setMaximum(
						FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(
								ventanaPadre.pestanaConfigPagina.getAncho().intValue()));

				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo != null){ 
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setAncho(getAnchoCampo());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);

		Label lPosicionX = new Label(table_propiedades, SWT.NONE);
		lPosicionX.setText(cadenasEtiquetas.getString("STR_POSICION_X").trim());	
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionX, item, 0);

		spinner_posicionX = new Spinner(table_propiedades, SWT.NONE);
		spinner_posicionX.setDigits(I_DIGITOS);	
		spinner_posicionX.setMinimum(0);
		spinner_posicionX.setMaximum(
				FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(
						ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
		spinner_posicionX.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionX, item, 1);
		spinner_posicionX.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				spinner_posicionX.setMaximum(
						FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(
								ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
				
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo != null){ 
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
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

		spinner_posicionY = new Spinner(table_propiedades, SWT.NONE);
		spinner_posicionY.setDigits(I_DIGITOS);	
		spinner_posicionY.setMinimum(0);
		spinner_posicionY.setMaximum(
				FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(
						ventanaPadre.pestanaConfigPagina.getAlto().intValue()));
		spinner_posicionY.setIncrement(10);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(spinner_posicionY, item, 1);
		spinner_posicionY.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				spinner_posicionY.setMaximum(
						FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(
								ventanaPadre.pestanaConfigPagina.getAlto().intValue()));

				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo != null){ 
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setPosicionY(getPosicionY());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		});
		item = new TableItem(table_propiedades, SWT.NONE);

		Label lFuente = new Label(table_propiedades, SWT.NONE);
		lFuente.setText(cadenasEtiquetas.getString("STR_FUENTE").trim());	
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
		editor.grabVertical=true;  
		editor.setEditor(button_seleccionarValorFuente, item, 2);
		button_seleccionarValorFuente.pack();
		button_seleccionarValorFuente.addListener (SWT.Selection, new Listener () {
			public void handleEvent (Event event) {
				// The dialog starts from the selected field's font and colour, or from Arial 9
				// black when no field is selected.
				FontDialog dlg = new FontDialog(pestanaShell);
				Object objCampo;
				CamposBloqueDocumentoImprimir campo;
				objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo != null){ 
					campo = (CamposBloqueDocumentoImprimir)objCampo;
					dlg.setFontList(new FontData[]{new FontData(campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getEstilo())});
					dlg.setRGB(new RGB(campo.getRojo(), campo.getVerde(),campo.getAzul()));
				}else{
					dlg.setFontList(new FontData[]{new FontData("Arial", 9, SWT.NORMAL)});
					dlg.setRGB(new RGB(0, 0,0));
				}
				// open() returns null on cancel, and the field is left unchanged. On OK, the Font
				// and Color exist only to read back the chosen values and are disposed at the end;
				// only the first FontData entry is used.
				if (dlg.open () != null) {

					Font defaultFont = new Font(display, dlg.getFontList());
					Color defaultColor = new Color(display, dlg.getRGB());
					FontData[] data = defaultFont.getFontData();
					// The selection is read again after the modal dialog closes, and the label
					// shows the chosen family even when no field is selected.
					objCampo = listaCampos.getCampoSeleccionado();
					if(objCampo != null){ 
						campo = (CamposBloqueDocumentoImprimir)objCampo;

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
		lTipo.setText(cadenasEtiquetas.getString("STR_TIPO_CAMPO").trim());	
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lTipo, item, 0);

		ccombo_tipo = new CCombo(table_propiedades, SWT.NONE);
		rellenarTiposDatos(ccombo_tipo);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_tipo, item, 1);

		// Changing the type refills the options, re-enables the buttons and clears the mask box.
		// For a selected field it then stores the type's internal name, applies the default font
		// for that type, records the option (or null when none is selected), redraws, backs up and
		// reloads the whole table through establecerValores. The type-specific adjustments below
		// run after that reload.
		ccombo_tipo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				rellenarOpcionesTipos(ccombo_opcionesTipo); 
				button_seleccionValor.setEnabled(true);
				button_seleccionarValorFuente.setEnabled(true);
				text_mascaraTipoDato.setText("");
				
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo != null){ 
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					String strTipoSeleccionado = alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre(); 
					campo.setTipoCampo(strTipoSeleccionado);

					FuncionesImpresionParametrizables.cambiarFuenteDefecto(campo, strTipoSeleccionado,Parametrizador.TipoDocumento.DOCUMENTO);
					label_fuente.setText(campo.getFamiliaFuente()); 

					if(ccombo_opcionesTipo.getSelectionIndex() != -1){
						campo.setOpcionesTipo(alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex()).getNombre());
					}else{
						campo.setOpcionesTipo(null);
					}
					repintarVisualizacion();
					realizarBackUp();
					establecerValores();
					
				}
				// Image fields need at least 1.00 in each dimension; notifyListeners is required
				// because setSelection alone does not fire Selection, and the spinner listener is
				// what writes the size into the field.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen")){
					text_valor.setEnabled(false);
					
					if(getAnchoCampo() < 1.0F)
					{
						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0F));
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
					}
					if(getAltoCampo() < 1.0F)
					{
						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0F));
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());
					}
					
				}

				// A drawn square has no value and no font, so its value is emptied and both "..."
				// buttons are disabled.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado")){
					text_valor.setEnabled(false);
					text_valor.setText("");
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);
				}

				// Either branch empties the barcode mask box, and its Modify listener then also
				// empties the field's barcode mask.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Codigo barras"))
				{
					text_mascaraBarcode.setEnabled(true);	
					text_mascaraBarcode.setText("");
				}
				else
				{
					text_mascaraBarcode.setEnabled(false);	
					text_mascaraBarcode.setText("");
				}

				
				// Numbers get the default mask "#,##0.00", which replaces any mask loaded by
				// establecerValores above and reaches the field through the mask box's Modify
				// listener. A date keeps the mask just loaded, and any other type has its mask
				// cleared.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero"))
				{
					text_mascaraTipoDato.setEnabled(true);	
					lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setText("#,##0.00");
				}
				else if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha"))
				{
					text_mascaraTipoDato.setEnabled(true);	
					lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_FECHA").trim());
					text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
				}
				else
				{
					text_mascaraTipoDato.setEnabled(false);	
					text_mascaraTipoDato.setText("");
				}
			}
		});


		item = new TableItem(table_propiedades, SWT.NONE);

		Label lAlineacion = new Label(table_propiedades, SWT.NONE);
		lAlineacion.setText(cadenasEtiquetas.getString("STR_OPCIONES_TIPO").trim());	
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlineacion, item, 0);

		ccombo_opcionesTipo = new CCombo(table_propiedades, SWT.NONE);
		rellenarOpcionesTipos(ccombo_opcionesTipo);
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_opcionesTipo, item, 1);

		// Stores the internal name of the option at the same index in the selected type's option
		// list, not the translated label shown in the combo.
		ccombo_opcionesTipo.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {

				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo != null){ 
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setOpcionesTipo(alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex()).getNombre());
					repintarVisualizacion();
					realizarBackUp();
				}
			}
		});

		item = new TableItem(table_propiedades, SWT.NONE);

		Label lMomento = new Label(table_propiedades, SWT.NONE);
		lMomento.setText(cadenasEtiquetas.getString("STR_ZONA_IMPRESION").trim());	
		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lMomento, item, 0);

		ccombo_zonaImpresion = new CCombo(table_propiedades, SWT.NONE);
		rellenarZonasImpresion(ccombo_zonaImpresion);

		editor = new TableEditor(table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(ccombo_zonaImpresion, item, 1);
		// Stores the untranslated zone string for the chosen index; it backs up without redrawing
		// the area.
		ccombo_zonaImpresion.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) { 

				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo != null){ 
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setZonaImpresion(alCorrespondenciaCadenasZonasImpresion.get(ccombo_zonaImpresion.getSelectionIndex()));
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
		// Each change updates the barcode mask and redraws; the backup happens only when the box
		// loses focus.
		text_mascaraBarcode.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event) { 
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo != null){ 
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setMascaraBarcode(text_mascaraBarcode.getText());   
					repintarVisualizacion();    
				}
			}
		});
		text_mascaraBarcode.setToolTipText(cadenasEtiquetas.getString("STR_MASCARAR_BARCODE_TOOLTIP").trim());
		text_mascaraBarcode.setEnabled(false);


		item = new TableItem(table_propiedades, SWT.NONE);
		editor = new TableEditor(table_propiedades);
		lMascaraTipoDato = new Label(table_propiedades, SWT.NONE);
		lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_FECHA").trim());	
		editor.grabHorizontal = true;
		editor.setEditor(lMascaraTipoDato, item, 0);

		editor = new TableEditor(table_propiedades);
		text_mascaraTipoDato = new Text(table_propiedades, SWT.NONE);
		text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
		editor.grabHorizontal = true;
		editor.setEditor(text_mascaraTipoDato, item, 1);
		text_mascaraTipoDato.addListener(SWT.FocusOut, new Listener(){
			public void handleEvent(Event event) {
				realizarBackUp();
			}
		});
		text_mascaraTipoDato.addListener(SWT.Modify, new Listener(){
			public void handleEvent(Event event) { 
				Object objCampo = listaCampos.getCampoSeleccionado();
				if(objCampo != null){ 
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;			
					// The number and date masks are mutually exclusive: writing one empties the
					// other, and any field that is not a number, text fields included, receives
					// the box's text as its date mask.
					if (campo.esNumero())
					{
						campo.setMascaraNumero(text_mascaraTipoDato.getText());
						campo.setMascaraFecha("");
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

		// Packing fits the columns and the editors to the rows just built.
		table_propiedades.pack();  
	}


	/**
	 * Rebuilds the option list for the type currently selected in ccombo_tipo, so that combo must
	 * already have a selection, or get(-1) throws. Fecha and Numero default to the translated
	 * STR_DERECHA_CENTRADO label; every other type defaults to its first option.
	 */
	private void rellenarOpcionesTipos(CCombo ccombo_alineacion) {
		ccombo_alineacion.removeAll();
		ArrayList<Nombres> alOpciones = alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones();
		for (int i=0;i<alOpciones.size();i++)
			ccombo_alineacion.add(alOpciones.get(i).getNombreTraduccido());
		if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha") ||
				alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero")){
			ccombo_alineacion.select(ccombo_alineacion.indexOf(cadenasParam.getString("STR_DERECHA_CENTRADO").trim()));
		}
		else{
			ccombo_alineacion.select(0);
		}
	}

	
	/**
	 * Adds three translated labels to the combo and, in the same order, the three internal strings
	 * the field stores, so index i means the same zone in both.
	 */
	private void rellenarZonasImpresion(CCombo ccombo_zona) {
		alCorrespondenciaCadenasZonasImpresion = new ArrayList<String>();

		ccombo_zona.add(cadenasParam.getString("STR_PRIMERA_PAG").trim());
		alCorrespondenciaCadenasZonasImpresion.add("Imprimir solo en primera pagina");		

		ccombo_zona.add(cadenasParam.getString("STR_TODAS_PAG").trim());
		alCorrespondenciaCadenasZonasImpresion.add("Imprimir en todas las paginas");		

		ccombo_zona.add(cadenasParam.getString("STR_ULTIMA_PAG").trim());
		alCorrespondenciaCadenasZonasImpresion.add("Imprimir solo en ultima pagina");		
	}

	/**
	 * Renames the selected field; if the list rejects the name by throwing, the message is shown
	 * on the parent window's shell and the box is set back to the current identifier.
	 */
	@SuppressWarnings("unused") 
	private synchronized void handleEventCambioDescripcion(Event event) {

		try{
			listaCampos.modificarIdentificadorCampoSeleccionado(text_descripcion.getText());						
		}catch(Exception e){
			Shell shell = ventanaPadre.getShell();
			FuncionesGraficas.mostrarMensaje(shell,"Error",e.getMessage(),SWT.ERROR);
			text_descripcion.setText(listaCampos.getIdentificadorCampoSeleccionado());
		}
	}

	/**
	 * Turns the spinner's fixed-point selection back into a number by dividing by 10 to the power
	 * I_DIGITOS, so 2970 becomes 29.7; the three getters below work the same way.
	 */
	public Float getPosicionX() {
		return new Float(spinner_posicionX.getSelection()/(Math.pow(10, I_DIGITOS)));
	}

	public Float getPosicionY() {
		return new Float(spinner_posicionY.getSelection()/(Math.pow(10, I_DIGITOS)));

	}
	public Float getAnchoCampo() {
		return new Float(spinner_anchoCampo.getSelection()/(Math.pow(10, I_DIGITOS)));
	}
	public Float getAltoCampo() {
		return new Float(spinner_altoCampo.getSelection()/(Math.pow(10, I_DIGITOS)));
	}

	/**
	 * Adds names in alTipos order, which keeps combo indices aligned with alTipos. The default
	 * chosen is the translated STR_TEXTO entry, selected on ccombo_tipo, which is the combo the
	 * constructor path passes in.
	 */
	private void rellenarTiposDatos(CCombo combo) {
		for(int i=0; i < alTipos.size(); i++){
			combo.add(alTipos.get(i).getNombresTipoDato().getNombreTraduccido());
		}
		ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParam.getString("STR_TEXTO").trim()));
	}

	/**
	 * Does nothing but reload the table when no header fields are available. For non-image types
	 * it opens the field dialog, where getPrimero() is the chosen key and getSegundo() tells a
	 * predefined type (true) from a header field (false). When the value box is empty, the field
	 * is first renamed after the predefined type's label or the header field's description, and a
	 * failed rename is ignored. The key is then appended, e.g. "Ref " with key num becomes "Ref
	 * ${num}" or "Ref @{num}". Image types open a file chooser instead, which returns null on
	 * cancel.
	 */
	public void seleccionarValor() {
		if(hmCamposDisponiblesCabecera.size() > 0){

			
			if (!(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen"))){
			
				SeleccionCamposInputDialog dlg = new SeleccionCamposInputDialog(pestanaShell, hmCamposDisponiblesCabecera,true,false);
				Par<String,Boolean> pairIndiceSeleccionado = dlg.open(strUltimoCampoInsertado);
				if(pairIndiceSeleccionado != null){
					String indiceSeleccionado = pairIndiceSeleccionado.getPrimero();
					strUltimoCampoInsertado = indiceSeleccionado;
				
					if(text_valor.getText()==null || text_valor.getText().equals("")){
						String strNuevoIdentificador = null;
						if(pairIndiceSeleccionado.getSegundo()){
							strNuevoIdentificador = SeleccionCamposInputDialog.hmTiposPredefinidosDocumentos.get(indiceSeleccionado);
						}else{
							strNuevoIdentificador = hmCamposDisponiblesCabecera.get(indiceSeleccionado).getDescripcion();
						}
						
						if(strNuevoIdentificador != null){			
							try{
								listaCampos.modificarIdentificadorCampoSeleccionado(strNuevoIdentificador);
							}catch(Exception e){
							}
						}
					}
					if(pairIndiceSeleccionado.getSegundo()){
						// Setting the text fires the value box's Modify listener, which stores the
						// new value in the field and may resize it.
						text_valor.setText(text_valor.getText() + "@{" +indiceSeleccionado + "}");
					}else{
						text_valor.setText(text_valor.getText() + "${" +indiceSeleccionado + "}");
					}
					realizarBackUp();			
				}
			}else{
				String valorFichero = FuncionesComunesParametrizacion.seleccionarCampoImagen(pestanaShell, cadenasEtiquetas.getString("STR_TITULO_DIALOGO_SELECCION_FICHERO").trim(), text_valor.getText());
				if (valorFichero!=null)
				{
					text_valor.setText(valorFichero);
					realizarBackUp();			
				}
			}
		}
		// Runs in every case, including a cancelled dialog, so the table always reflects the field
		// afterwards.
		establecerValores();
	}

	/**
	 * First restores the default enabled state of the editors, then loads the selected field or,
	 * when none is selected, fixed defaults: zero sizes, text type, STR_IZQUIERDA_CENTRADO option,
	 * all-pages zone and Helvetica. Any exception during loading, such as a lookup that finds no
	 * type or option, falls through to the reset in the catch block.
	 */
	@SuppressWarnings("unused") 
	public void establecerValores() {
		try{
			text_mascaraBarcode.setEnabled(false);
			text_valor.setEnabled(true);
			button_seleccionValor.setEnabled(true);
			button_seleccionarValorFuente.setEnabled(true);
			CamposBloqueDocumentoImprimir campo;
			Object objCampo = listaCampos.getCampoSeleccionado();
			if(objCampo != null){ 
				campo = (CamposBloqueDocumentoImprimir)objCampo;			   
				text_descripcion.setText(campo.getIdentificador());
				// Set just before the value is written so that its Modify listener skips the
				// automatic resize for this load.
				bEsCargaInicial	= true;
				text_valor.setText(campo.getValor());
				spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionX()));
				spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionY()));
				spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAlto()));
				spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAncho()));
				label_fuente.setText(campo.getFamiliaFuente());
				ccombo_tipo.select(ccombo_tipo.indexOf(TipoDatoParametrizacion.getPropiedadesTipoDato(campo.getTipoCampo(),alTipos).getNombreTraduccido()));
				// The stored zone goes through quitarCaracteresEspeciales before the lookup,
				// because only an exact match with one of the three internal strings selects an
				// entry.
				ccombo_zonaImpresion.select(alCorrespondenciaCadenasZonasImpresion.indexOf(FuncionesCadenas.quitarCaracteresEspeciales(campo.getZonaImpresion())));
				// The options are refilled for the type just selected before the field's own
				// option is matched, which only happens when that type has options.
				rellenarOpcionesTipos(ccombo_opcionesTipo);
				TipoDatoParametrizacion tipo = TipoDatoParametrizacion.getTipoDatoParametrizacion(campo.getTipoCampo(),alTipos);
				if(tipo.getListaOpciones()!=null && tipo.getListaOpciones().size() > 0)
					ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(TipoDatoParametrizacion.getOpcionDeTipoDato(campo.getOpcionTipo(),tipo).getNombreTraduccido()));
				// Each setText on a mask box goes through its Modify listener, which writes the
				// box's text back into the field. Loading a number field therefore also empties
				// its date mask, and loading any type other than number or date empties both
				// masks.
				text_mascaraBarcode.setText(campo.getMascaraBarcode());  
				if (campo.esNumero())
				{
					text_mascaraTipoDato.setEnabled(true);
					text_mascaraTipoDato.setText(campo.getMascaraNumero());
					lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_NUMERO").trim());
				}
				else if (campo.esFecha())
				{
					text_mascaraTipoDato.setEnabled(true);
					text_mascaraTipoDato.setText(campo.getMascaraFecha());
					lMascaraTipoDato.setText(cadenasEtiquetas.getString("STR_MASCARA_FECHA").trim());
					text_mascaraTipoDato.setToolTipText(cadenasEtiquetas.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
				}
				else
				{
					text_mascaraTipoDato.setEnabled(false);
					text_mascaraTipoDato.setText("");
				}

				// Squares disable the value and both buttons; barcodes enable their mask; images
				// keep the "..." button for choosing a file but disable the value box.
				if(alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado")){
					text_valor.setEnabled(false);
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);
				}else if(campo.esBarcode()){
					text_mascaraBarcode.setEnabled(true); 
				}else if (campo.esImagen()){
					text_valor.setEnabled(false);
					button_seleccionValor.setEnabled(true);
				}
			}else{
				text_descripcion.setText("");
				bEsCargaInicial = true;
				text_valor.setText("");
				text_valor.setEnabled(true);
				button_seleccionValor.setEnabled(true);
				spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
				ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParam.getString("STR_TEXTO").trim()));
				ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParam.getString("STR_IZQUIERDA_CENTRADO").trim()));
				ccombo_zonaImpresion.select(alCorrespondenciaCadenasZonasImpresion.indexOf("Imprimir en todas las paginas"));
				label_fuente.setText("Helvetica");
				text_mascaraBarcode.setEnabled(false);
				text_mascaraBarcode.setText("");
				text_mascaraTipoDato.setText("");
			}
		}catch(Exception e){
			// Resetting the boxes fires their Modify listeners, so the selected field's value and
			// masks are kept here and put back once the controls are cleared.
			CamposBloqueDocumentoImprimir campoError = (CamposBloqueDocumentoImprimir)listaCampos.getCampoSeleccionado();
			String[] datosCampoError = null;
			if(campoError != null)
				datosCampoError = new String[]{campoError.getValor(), campoError.getMascaraBarcode(), campoError.getMascaraNumero(), campoError.getMascaraFecha()};
			text_descripcion.setText("");
			bEsCargaInicial = true;
			text_valor.setText("");
			spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0F));
			ccombo_tipo.select(ccombo_tipo.indexOf(cadenasParam.getString("STR_TEXTO").trim()));
			ccombo_opcionesTipo.select(ccombo_opcionesTipo.indexOf(cadenasParam.getString("STR_IZQUIERDA_CENTRADO").trim()));
			ccombo_zonaImpresion.select(alCorrespondenciaCadenasZonasImpresion.indexOf("Imprimir en todas las paginas"));
			label_fuente.setText("Helvetica");				
			text_mascaraBarcode.setEnabled(false);
			text_mascaraBarcode.setText("");
			text_mascaraTipoDato.setText("");
			if(campoError != null){
				campoError.setValor(datosCampoError[0]);
				campoError.setMascaraBarcode(datosCampoError[1]);
				campoError.setMascaraNumero(datosCampoError[2]);
				campoError.setMascaraFecha(datosCampoError[3]);
				repintarVisualizacion();
			}
		}
	}

	/**
	 * Passes the selected identifier to the area before redraw() so the area can draw against the
	 * current selection; redraw only schedules the repaint.
	 */
	public void repintarVisualizacion() {
		area.strCampoSeleccionado = listaCampos.getIdentificadorCampoSeleccionado();
		area.redraw();
	}

	public Shell getShell() {
		return pestanaShell;
	}

	/**
	 * Reloads the whole property table from the current selection, not only the spinners.
	 */
	public void refrescarSpinnersConSeleccion() {
		establecerValores();
	}

	public void seleccionarCampo(String strIdCampo) {
		listaCampos.seleccionarCampo(strIdCampo);
	}

	public void areaPack() {

	}

	/**
	 * Returns the parent window under its ShellVentanaIndependiente type.
	 */
	public ShellVentanaIndependiente getVentanaPadre() {
		return ventanaPadre;
	}

	/**
	 * The same document type is passed to cambiarFuenteDefecto when a field's type changes.
	 */
	public Parametrizador.TipoDocumento getTipoDocumento() {
		return Parametrizador.TipoDocumento.DOCUMENTO;
	}

	/**
	 * Needed whenever the list's contents are replaced, so the area stops drawing the previous
	 * map.
	 */
	public void actualizarCamposAreaDisenio() {
		area.setCamposAImprimir(listaCampos.getCamposBloqueDocumentoImprimir());
	}

	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getCamposAImprimir() {
		return listaCampos.getCamposBloqueDocumentoImprimir();
	}

	/**
	 * Always true here, matching the casts of every selected field to
	 * CamposBloqueDocumentoImprimir.
	 */
	public boolean sonCamposBloqueDocumento() {		
		return true;
	}

	/**
	 * Replaces the list's fields with those from the template, reloads the table for the current
	 * selection and only then hands the new field map to the drawing area.
	 */
	public void recargarValoresDePlantilla()
	{
		@SuppressWarnings("unchecked")
		LinkedHashMap<String, Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(((LinkedHashMap)ventanaPadre.plantilla.getCamposCabeceraPie()), true);
		listaCampos.setListaCampos(hmCampos);
		
		refrescarSpinnersConSeleccion();
		actualizarCamposAreaDisenio();
		
	}



	
	
};
