/*
 * Builds and drives the editor tab for the fields printed on each body line of a document: a field
 * list at top left, a property table at top right, and a drawing canvas spanning both underneath.
 * The list (GrupoListaCampos) holds the fields and the current selection. establecerValores copies
 * the selected CamposBloqueDocumentoImprimir into the table's controls, and most control listeners
 * write their value back into that same object, repaint the canvas and ask the parent window for a
 * backup. Two flags, bEsCargaInicial and bRestableciendoValores, tell the Modify listeners when a
 * text change comes from loading rather than from the user. The constructor runs its steps in a
 * fixed order because the canvas reads the list's fields and establecerValores reads every
 * control.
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
import es.altenor.customReports.view.GestorDeCondicionesDialog;
import es.altenor.customReports.view.GrupoListaCampos;
import es.altenor.customReports.view.SeleccionCamposInputDialog;
import es.altenor.customReports.view.ShellVentanaIndependiente;
import es.altenor.customReports.view.VentanaGestionDocParametrizables;
import es.altenor.customReports.view.components.DibujoCanvasGrafico;
import es.altenor.customReports.view.interfaces.InterfacePestaniaGrafica;
import es.altenor.widgets.utils.Par;

import java.util.ArrayList;
import java.util.HashMap;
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
 * Implementación de la pestaña de configuración de los campos del cuerpo del documento.
 */
public class PestanaConfiguracionLineasCuerpo implements InterfacePestaniaGrafica
{
	
	/**
	 * Delegates to the parent window's backUpDatosImpresion. Spinner, combo and dialog listeners
	 * call it right after they commit a change to the selected field; the text controls call it
	 * only on focus loss, so their keystrokes are not backed up one by one.
	 */
	@Override
	public void realizarBackUp() {
		this.ventanaPadre.backUpDatosImpresion();
	}

	/**
	 * Column widths of the property table, in pixels as SWT TableColumn.setWidth takes them: label
	 * column, editor column and the narrow column that holds the "..." buttons.
	 */
	private static final int I_ANCHO_COLUMNA_TITULOS = 90;
	private static final int I_ANCHO_COLUMNA_PROPIEDADES = 300;
	private static final int I_ANCHO_COLUMNA_BOTONES = 30;
	/**
	 * Number of decimal digits shown by every spinner in this tab. A spinner stores an integer, so
	 * a selection of 150 with two digits is shown as 1.50, and each getter divides by 10^I_DIGITOS
	 * to recover the float.
	 */
	private final int I_DIGITOS=2;
	
	//Controles
	private Composite composite_superiorDerecha;
	private Composite composite_superiorIzquierda;
	private Display display;
	private Shell pestanaShell;
	private Spinner spinner_posicionX;
	private Spinner spinner_posicionY;
	/**
	 * Public so that other classes can read or drive the width spinner directly; its selection is
	 * the field width scaled by 10^I_DIGITOS.
	 */
	public Spinner spinner_anchoCampo;
	public Spinner spinner_altoCampo;
	private Table table_propiedades;
	private Label label_fuente;
	private Text text_descripcion;
	private CCombo ccombo_tipo;
	private CCombo ccombo_opcionesTipo;
	private Button button_seleccionValor;
	private CCombo ccombo_noRepetir;
	private Text text_mascaraBarcode;
	private Text text_mascaraTipoDato;
	private Button button_seleccionarValorFuente;
	
	/**
	 * Controls for the detail-image extra text. They are created hidden and setOpcionesDeDetalle
	 * shows them only when the selected type is "Imagen de detalle".
	 */
	private Text text_condicionesDeDetalle;
	private Spinner spinner_altoTextoDeDetalle;
	private Spinner spinner_anchoTextoDeDetalle;
	private Spinner spinner_posicionXTextoDeDetalle;
	private Spinner spinner_posicionYTextoDeDetalle;
	
	private Label lCondicionesDeDetalle;
	private Label lAltoTextoDeDetalle;
	private Label lAnchoTextoDeDetalle;
	private Label lPosicionXTextoDeDetalle;
	private Label lPosicionYTextoDeDetalle;
	private Button button_condicionesDetalle;	
	
	/**
	 * Localized strings loaded per instance: dialog texts, parameter texts shared with other
	 * dialogs, and constant keys of the XML data files. getBundle throws MissingResourceException
	 * if a bundle is absent, so a missing file stops the tab from being built.
	 */
	ResourceBundle cadenasDocs = ResourceBundle.getBundle ("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");
	ResourceBundle cadenasParams = ResourceBundle.getBundle ("es.altenor.customReports.view.resources.CadenasDialogosParametrizacion");
	ResourceBundle constantes = ResourceBundle.getBundle("es.altenor.customReports.view.resources.ConstantesFicherosDatosDocumentosXML");
	
	/**
	 * Set just before establecerValores writes the field's value into text_valor, so the Modify
	 * event that follows skips the automatic resize; the listener clears it after that first
	 * event.
	 */
	private boolean bEsCargaInicial;	
	private Text text_valor;
	/**
	 * True after Enter has applied the description, so that the FocusOut that follows does not
	 * apply it again; Modify and FocusOut both reset it.
	 */
	private boolean bPulsoEnterCampoDescripcion;
	/**
	 * True only while the error branch of establecerValores blanks the controls; the text Modify
	 * listeners return early so those blanks are not written into a field.
	 */
	private boolean bRestableciendoValores;
	public VentanaGestionDocParametrizables ventanaPadre;
	private DibujoCanvasGrafico area;
	/**
	 * Available fields per body type: the outer key is the body type name, the inner ordered map
	 * goes from field key to its description. seleccionarValor picks one inner map to show in the
	 * selection dialog.
	 */
	private HashMap < String, LinkedHashMap < String, CamposEtiquetaOBloqueDocumento >> hmCamposDisponiblesCuerpo;
	/**
	 * Data types allowed in the line zone. Entries are added to ccombo_tipo in this order, so
	 * combo index i always refers to alTipos.get(i); every lookup by getSelectionIndex relies on
	 * that alignment.
	 */
	private ArrayList<TipoDatoParametrizacion> alTipos;
	private Label lMascaraTipoDato;
	/**
	 * Key of the last field picked in the selection dialog, handed back to the dialog on the next
	 * open; null until a first pick.
	 */
	private String strUltimoCampoInsertado = null;
	private Composite composite_padre;
	private GrupoListaCampos listaCampos;
	
	/**
	 * @param contenedor:
	 *            Composite que contiene la pestaña.
	 */
	public PestanaConfiguracionLineasCuerpo(final Composite contenedor, VentanaGestionDocParametrizables padre)
	{
		// The parent must be stored first: the available-field map, the spinner maxima and the
		// canvas all read data from it.
		this.ventanaPadre = padre;
		
		this.hmCamposDisponiblesCuerpo= this.ventanaPadre.lector.getCamposPorTipoCuerpo();
		
		composite_padre = contenedor;
		//Poblamos array de tipos.		
		this.alTipos = GeneradorTiposDatos.getTiposParametrizacion(TipoZonaDocumento.LineaDoc);	
		
		this.display = contenedor.getDisplay();
		this.pestanaShell = contenedor.getShell();

		// Two columns: row one holds the field list and the property table side by side, row two
		// holds the canvas, which spans both columns.
		GridLayout layoutConexion = new GridLayout(2, false);
		layoutConexion.marginWidth = 10;
		layoutConexion.marginHeight = 10;
		layoutConexion.horizontalSpacing = 10;
		layoutConexion.verticalSpacing = 20;
		contenedor.setLayout(layoutConexion);

		this.composite_superiorIzquierda = new Composite(contenedor, SWT.NONE);
		this.composite_superiorIzquierda.setLayout(new FillLayout());
		this.composite_superiorIzquierda.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false, 1, 1));

		this.composite_superiorDerecha = new Composite(contenedor, SWT.NONE);
		this.composite_superiorDerecha.setLayout(new FillLayout());
		this.composite_superiorDerecha.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

		// Order matters. The left side creates listaCampos, which the canvas needs for its fields;
		// the right side creates every control that establecerValores fills in last.
		this.crearComponentesSuperiorIzquierda();
		this.crearComponentesSuperiorDerecha();
		this.crearAreaDibujo(contenedor);
		this.establecerValores();
		
		// Only on the 64-bit client, a timer listener is registered on the tab's shell through
		// ConectorCustomReports.
		if (ConectorCustomReports.isCliente64()){
			ConectorCustomReports.addListenerTemporizador(pestanaShell);
		}
	}
	
	/**
	 *Creacion del lienzo donde se mostraran las lineas 
	 */
	private void crearAreaDibujo(Composite contenedor){

		// The canvas gets the body width and a height equal to the extra line height plus the line
		// height, for example 0.4 + 0.6 = 1.0 with the *CM getters; the plain line height is also
		// passed separately, together with the field list and the global list of document bodies.
		this.area = new DibujoCanvasGrafico(contenedor,
				ventanaPadre.plantilla.getAnchoCuerpoCM(),
				ventanaPadre.plantilla.getAltoLineaExtraCM()+ventanaPadre.plantilla.getAltoLineaCM(),
				ventanaPadre.plantilla.getAltoLineaCM(),
				0.0F,
				0.0F,
				0.0F,
				listaCampos.getCampos(),
				ventanaPadre.lector.getListaGlobalCuerposDocumentos(),
				this);
		
		this.area.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true, 2, 1));

	}

	/**
	 * Crea los componentes que se situarán en la parte superior derecha del diálogo
	 */
	private void crearComponentesSuperiorDerecha()
	{

		// Grupo
		Group groupPropiedades = new Group(this.composite_superiorDerecha, SWT.SHADOW_IN);
		// Every property row is a TableItem whose cells hold real controls placed by a TableEditor
		// per cell; grabHorizontal makes each control fill its cell width.
		groupPropiedades.setText(this.cadenasDocs.getString("STR_GRUPO_PROPIEDADES").trim());
		groupPropiedades.setLayout(new GridLayout(1, true));

		// Tabla de propiedades
		this.table_propiedades = new Table(groupPropiedades, SWT.BORDER);
		this.table_propiedades.setLinesVisible(true);
		// A temporary GC on the table reads the font height and is disposed at once. The height
		// hint is 17 of those heights: with a 15-pixel font, 255 pixels.
		GC gc = new GC(table_propiedades);
		FontMetrics fm = gc.getFontMetrics();
		gc.dispose();
		int height = 17 * fm.getHeight();
		GridData gridDataText = new GridData();
		gridDataText.heightHint = height;
		gridDataText.grabExcessHorizontalSpace = true;
		gridDataText.grabExcessVerticalSpace = true;			
		gridDataText.horizontalAlignment = GridData.FILL;
		gridDataText.verticalAlignment = GridData.FILL;
		table_propiedades.setLayoutData(gridDataText);

		// Three columns: property name, editing control, and an optional "..." button.
		TableColumn columnTitulos = new TableColumn(this.table_propiedades, SWT.NONE);
		columnTitulos.setWidth(I_ANCHO_COLUMNA_TITULOS);

		TableColumn columnPropiedades = new TableColumn(this.table_propiedades, SWT.NONE);
		columnPropiedades.setWidth(I_ANCHO_COLUMNA_PROPIEDADES);
		
		TableColumn columnBotones = new TableColumn(this.table_propiedades, SWT.NONE);
		columnBotones.setWidth(I_ANCHO_COLUMNA_BOTONES);
	
		// Identificador
		TableItem item = new TableItem(this.table_propiedades, SWT.NONE);
		TableEditor editor = new TableEditor(this.table_propiedades);
		// The description row edits the selected field's identifier, which is the key the field
		// list knows it by.
		Label lDescripcion = new Label(this.table_propiedades, SWT.NONE);
		lDescripcion.setText(this.cadenasDocs.getString("STR_DESCRIPCION_COLUMNA").trim());		
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lDescripcion, item, 0);		
		 
		editor = new TableEditor(this.table_propiedades);
		this.text_descripcion = new Text(this.table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(this.text_descripcion, item, 1);
		// Leaving the description control applies the new identifier unless Enter already did so.
		this.text_descripcion.addListener(SWT.FocusOut, new Listener() {

			@Override
			public void handleEvent(Event event) 
			{					
				// Enter has already applied the description. The flag stops the FocusOut that
				// follows from applying it a second time, and it is reset on every focus loss and
				// every edit.
				if ((bPulsoEnterCampoDescripcion) == false)
					handleEventCambioDescripcion(event);
				
				bPulsoEnterCampoDescripcion = false;				
			}			
		});
		
		// Any edit after Enter clears the flag, so the next focus loss applies the edited text.
		this.text_descripcion.addListener(SWT.Modify, new Listener()
		{
			@Override
			public void handleEvent (Event event)
			{
				bPulsoEnterCampoDescripcion = false;
			}
		});
		
		this.text_descripcion.addListener(SWT.KeyDown, new Listener()
		{
			@Override
			public void handleEvent (Event event)
			{
				//Cuando se pulsa enter se valida el contenido del control
				if (event.keyCode == SWT.CR || event.keyCode == SWT.KEYPAD_CR)
				{
					// SWT.CR and SWT.KEYPAD_CR are the Enter key codes tested here. The change is applied immediately,
					// without waiting for focus to leave the control.
					bPulsoEnterCampoDescripcion = true;					
					handleEventCambioDescripcion(event);
				}
			}
		});
		
		// Contenido
		item = new TableItem(this.table_propiedades, SWT.NONE);
		editor = new TableEditor(this.table_propiedades);
		Label lValor = new Label(this.table_propiedades, SWT.NONE);
		lValor.setText(this.cadenasDocs.getString("STR_VALOR").trim());		
		editor.grabHorizontal = true;
		editor.setEditor(lValor, item, 0);		
		
		editor = new TableEditor(this.table_propiedades);
		// The value row holds the text printed for the field; a placeholder of the form ${key} can
		// be appended through the "..." button.
		this.text_valor = new Text(this.table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(this.text_valor, item, 1);
		
		// Value edits are written to the field on every Modify but backed up only when focus
		// leaves.
		this.text_valor.addListener(SWT.FocusOut, new Listener()
		{
			@Override
			public void handleEvent (Event event)
			{
				realizarBackUp();
			}
		});
		
		this.text_valor.addListener(SWT.Modify, new Listener()
		{
			@Override
			public void handleEvent (Event event)
			{
				// Editability is reset on every change and switched off again for image fields,
				// whose value is filled in by the file chooser rather than typed.
				text_valor.setEditable(true);
				if (bRestableciendoValores)
					return;
				
				// With no field selected the text change affects nothing else.
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null)
				{
					
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					campo.setValor(text_valor.getText());
					if(campo.esImagen())
						text_valor.setEditable(false);
					
					
					//Para evitar que no termina de hacerse la carga del valor inicial del campo
					if (!bEsCargaInicial)
					{						
						//Se amplía el ancho o el alto del campo si el texto no cabe
						GC gc = new GC(display);
						Font fuente = new Font(display, campo.getFamiliaFuente(), campo.getTamanioFuente(), campo.getEstilo());
						gc.setFont(fuente);
						Point dim = gc.stringExtent(text_valor.getText());
						
						fuente.dispose();
						gc.dispose();
						
						// Pixel width is turned into millimetres and divided by 10 to get
						// centimetres, e.g. 45 mm becomes 4.5 cm. The height is the page row
						// height, not a measured text height.
						double anchoTexto_cm = FuncionesImpresion.pixelesAMilimetros(dim.x) / 10.0;
						double altoTexto_cm =  ventanaPadre.pestanaConfigPagina.getAltoFila().floatValue();
						
						
						// The field only grows, never shrinks. setSelection on a Spinner does not
						// fire its Selection listener, so the field's width (and below, its
						// height) is set directly from the spinner.
						if (anchoTexto_cm > getAnchoCampo().floatValue())
						{
							spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(anchoTexto_cm)));
							
							campo.setAncho(getAnchoCampo());
						}
						if (altoTexto_cm > getAltoCampo().floatValue())
						{
							
							spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(new Float(altoTexto_cm)));
							campo.setAlto(getAltoCampo());
						}
					}
					
					// Cleared whether or not a field was resized, so only the first Modify after
					// loading skips the resize.
					bEsCargaInicial = false;

					// Repaints on each keystroke; the backup waits for FocusOut.
					repintarVisualizacion();					
				}
			}
			
		});

		editor = new TableEditor(this.table_propiedades);
		// Opens field or image selection for the body type currently chosen in the field list.
		button_seleccionValor = new Button(this.table_propiedades, SWT.FLAT);
		button_seleccionValor.setText("...");
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		editor.setEditor(button_seleccionValor, item, 2);		
		button_seleccionValor.pack();
		
		button_seleccionValor.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				seleccionarValor(listaCampos.getTipoCuerpo());
			}			
		});

		// Ancho del campo
		item = new TableItem(this.table_propiedades, SWT.NONE);
		Label lAncho = new Label(this.table_propiedades, SWT.NONE);
		lAncho.setText(this.cadenasDocs.getString("STR_ANCHO_CAMPO").trim());
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAncho, item, 0);

		// Field width, in steps of 0.10 with two digits. The maximum is the page width turned into
		// a spinner value; intValue drops any fraction of the width before conversion.
		this.spinner_anchoCampo = new Spinner(this.table_propiedades, SWT.NONE);
		this.spinner_anchoCampo.setDigits(I_DIGITOS);
		this.spinner_anchoCampo.setMinimum(0);
		this.spinner_anchoCampo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
		this.spinner_anchoCampo.setIncrement(10);
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(this.spinner_anchoCampo, item, 1);
		this.spinner_anchoCampo.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				//El maximo del ancho del campo debe ser un igual al ancho de pagina
				spinner_anchoCampo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
				Object objCampo = listaCampos.getCampoSeleccionado();				
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					// Each property listener also copies the current value text into the field, so
					// the field always carries the latest value alongside the property being
					// changed.
					campo.setValor(text_valor.getText());	
					campo.setAncho(getAnchoCampo());
					
					repintarVisualizacion();
					realizarBackUp();
				}					
			}	
		});

		// Alto del campo
		item = new TableItem(this.table_propiedades, SWT.NONE);
		Label lAlto = new Label(this.table_propiedades, SWT.NONE);
		lAlto.setText(this.cadenasDocs.getString("STR_ALTO_CAMPO").trim());
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlto, item, 0);

		// Field height, limited to the page height and recomputed on each change like the width.
		this.spinner_altoCampo = new Spinner(this.table_propiedades, SWT.NONE);
		this.spinner_altoCampo.setDigits(I_DIGITOS);
		this.spinner_altoCampo.setMinimum(0);
		this.spinner_altoCampo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAlto().intValue()));
		this.spinner_altoCampo.setIncrement(10);
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(this.spinner_altoCampo, item, 1);
		this.spinner_altoCampo.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				spinner_altoCampo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAlto().intValue()));
				Object objCampo = listaCampos.getCampoSeleccionado();				
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());	
					campo.setAlto(getAltoCampo());
					repintarVisualizacion();
					realizarBackUp();
				}					
			}			
		});

		// Posición X
		item = new TableItem(this.table_propiedades, SWT.NONE);
		Label lPosicionX = new Label(this.table_propiedades, SWT.NONE);
		lPosicionX.setText(this.cadenasDocs.getString("STR_POSICION_X").trim());
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionX, item, 0);

		// Horizontal position, limited to the page width.
		this.spinner_posicionX = new Spinner(this.table_propiedades, SWT.NONE);
		this.spinner_posicionX.setDigits(I_DIGITOS);
		this.spinner_posicionX.setMinimum(0);
		this.spinner_posicionX.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
		this.spinner_posicionX.setIncrement(10);
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(this.spinner_posicionX, item, 1);
		this.spinner_posicionX.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				spinner_posicionX.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));

				Object objCampo = listaCampos.getCampoSeleccionado();				
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());	
					campo.setPosicionX(getPosicionX());
					
					repintarVisualizacion();
					realizarBackUp();
				}					
			}			
		});

		// Posición Y
		item = new TableItem(this.table_propiedades, SWT.NONE);
		Label lPosicionY = new Label(this.table_propiedades, SWT.NONE);
		lPosicionY.setText(this.cadenasDocs.getString("STR_POSICION_Y").trim());
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionY, item, 0);

		// Vertical position, limited to the page height.
		this.spinner_posicionY = new Spinner(this.table_propiedades, SWT.NONE);
		this.spinner_posicionY.setDigits(I_DIGITOS);
		this.spinner_posicionY.setMinimum(0);
		this.spinner_posicionY.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAlto().intValue()));
		this.spinner_posicionY.setIncrement(10);
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(this.spinner_posicionY, item, 1);
		this.spinner_posicionY.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				spinner_posicionY.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAlto().intValue()));
				Object objCampo = listaCampos.getCampoSeleccionado();				
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());	
					campo.setPosicionY(getPosicionY());
					
					repintarVisualizacion();
					realizarBackUp();
				}					
			}			
		});

		
		//Seleccion de la fuente
		item = new TableItem(this.table_propiedades, SWT.NONE);
		Label lFuente = new Label(this.table_propiedades, SWT.NONE);
		lFuente.setText(this.cadenasDocs.getString("STR_FUENTE").trim());
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lFuente, item, 0);
		
		editor = new TableEditor(this.table_propiedades);
		// Shows only the font family; size, style and colour stay on the field.
		this.label_fuente = new Label(this.table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(this.label_fuente, item, 1);

		editor = new TableEditor(this.table_propiedades);
		button_seleccionarValorFuente = new Button(this.table_propiedades, SWT.FLAT);
		button_seleccionarValorFuente.setText("...");
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		editor.setEditor(button_seleccionarValorFuente, item, 2);		
		button_seleccionarValorFuente.pack();
		
		button_seleccionarValorFuente.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				// The dialog starts from the selected field's font and colour, or Arial 9 in black
				// when no field is selected.
				FontDialog dlg = new FontDialog(pestanaShell);
				Object objCampo = listaCampos.getCampoSeleccionado();
				
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					dlg.setFontList(new FontData[] { new FontData(campo.getFamiliaFuente(),
							campo.getTamanioFuente(), campo.getEstilo())
					});
					
					dlg.setRGB(new RGB(campo.getRojo(), campo.getVerde(), campo.getAzul()));
				}
				else
				{
					dlg.setFontList(new FontData [] {new FontData ("Arial", 9, SWT.NORMAL)}); //$NON-NLS-1$
					dlg.setRGB(new RGB(0,0,0));
				}
				
				// FontDialog.open returns null on cancel, and then nothing changes.
				if (dlg.open() != null)
				{
					// A Font and a Color are built only to read back the chosen data and RGB, and
					// both are disposed at the end of this block.
					Font defaultFont = new Font(display, dlg.getFontList());
					Color defaultColor = new Color (display, dlg.getRGB());
					FontData data[] = defaultFont.getFontData();
					
					//Uso de los objetos basicos para texto
					objCampo = listaCampos.getCampoSeleccionado();
					if (objCampo != null)
					{
						CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
						campo.setValor(text_valor.getText());
						
						// Only the first FontData entry is used: its name, height and style.
						campo.setFamiliaFuente(data[0].getName());
						campo.setTamanioFuente(data[0].getHeight());
						campo.setEstilo(data[0].getStyle());
						
						//Datos del color
						campo.setRojo(defaultColor.getRed());
						campo.setVerde(defaultColor.getGreen());
						campo.setAzul(defaultColor.getBlue());
						
						
						//repintar todos
						repintarVisualizacion();
					}					
					// The label is updated and a backup requested even when no field is selected.
					label_fuente.setText(data[0].getName());					
					realizarBackUp();
					
					defaultFont.dispose();
					defaultColor.dispose();
				}				
			}			
		});

		// Tipo del dato
		item = new TableItem(this.table_propiedades, SWT.NONE);
		Label lTipo = new Label(this.table_propiedades, SWT.NONE);
		lTipo.setText(this.cadenasDocs.getString("STR_TIPO_COLUMNA").trim());
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lTipo, item, 0);
		
		// Filled from alTipos with translated names; Texto is selected by default, and the options
		// combo built after this relies on that selection existing.
		this.ccombo_tipo = new CCombo(this.table_propiedades, SWT.NONE);
		this.rellenarTiposDatos(this.ccombo_tipo);		
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(this.ccombo_tipo, item, 1);
		
		// On a type change the option list is rebuilt, the controls are reset to a baseline, the
		// branch for the type adjusts them, and finally the selected field, if any, receives the
		// new type, masks, options and default font. Types are compared by their untranslated
		// name, while the combo shows the translated one.
		this.ccombo_tipo.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent (Event event)
			{
				//recargar opciones del tipo
				rellenarOpcionesTipos(ccombo_opcionesTipo);

				// Baseline for every type: masks disabled, value text and both buttons enabled,
				// and the shared mask label set to its date wording.
				text_mascaraBarcode.setEnabled(false);	
				text_mascaraTipoDato.setEnabled(false);		
				
				button_seleccionValor.setEnabled(true);
				button_seleccionarValorFuente.setEnabled(true);
				
				text_valor.setEnabled(true);
				text_mascaraTipoDato.setText("");
				lMascaraTipoDato.setText(cadenasDocs.getString("STR_MASCARA_FECHA").trim());
				text_mascaraTipoDato.setToolTipText(cadenasDocs.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
				
				// A barcode gets its mask enabled and is grown to the canvas minimum.
				// notifyListeners runs the spinner listener, so the new size is also written to
				// the field, repainted and backed up.
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Codigo barras"))
				{
					text_mascaraBarcode.setEnabled(true);
					text_mascaraBarcode.setText("");
					
					//Nos aseguramos que el tamaño de la celda sea el correcto
					
					if (getAnchoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM)
					{						
						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ANCHO_BARCODE_CM));
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
					}
					
					if (getAltoCampo() < DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM)
					{						
						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(DibujoCanvasGrafico.F_TAM_MINIMO_ALTO_BARCODE_CM));
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());
					}
					
				}
				else if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha"))
				{
					lMascaraTipoDato.setText(cadenasDocs.getString("STR_MASCARA_FECHA").trim());
					text_mascaraTipoDato.setToolTipText(cadenasDocs.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
					
					text_mascaraTipoDato.setEnabled(true);
					
					text_mascaraTipoDato.setText("");
					
					text_mascaraBarcode.setEnabled(false);
				}
				else if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero"))
				{
					lMascaraTipoDato.setText(cadenasDocs.getString("STR_MASCARA_NUMERO").trim());
					text_mascaraTipoDato.setToolTipText(cadenasDocs.getString("STR_TOOLTIP_AYUDA_MASCARA_NUMERO").trim());
					
					text_mascaraTipoDato.setEnabled(true);
					
					text_mascaraTipoDato.setText("#,##0.00");
					
					text_mascaraBarcode.setEnabled(false);
				}
				else if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen"))
				{
						
					// An image takes its value from a file, so the text is disabled and the size
					// is raised to at least 1.0 by 1.0.
					text_valor.setEnabled(false);
						
					//Nos aseguramos que el tamaño de la celda sea el correcto
					if (getAnchoCampo() < 1.0F)
					{						
						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0F));
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
					}
					
					if (getAltoCampo() < 1.0F)
					{						
						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0F));
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());
					}					
				}
				else if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen de detalle"))
				{	
					// A detail image keeps its value text editable and gets the same 1.0 minimum
					// size.
					text_valor.setEnabled(true);
					
					//Nos aseguramos que el tamaño de la celda sea el correcto
					if (getAnchoCampo() < 1.0F)
					{						
						spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0F));
						spinner_anchoCampo.notifyListeners(SWT.Selection, new Event());
					}
					
					if (getAltoCampo() < 1.0F)
					{						
						spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(1.0F));
						spinner_altoCampo.notifyListeners(SWT.Selection, new Event());
					}					
				}
				else if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado"))
				{	
					// A square has no text or font: the value is cleared and both "..." buttons
					// are disabled.
					text_valor.setEnabled(false);
					text_valor.setText("");
					
					button_seleccionValor.setEnabled(false);
					button_seleccionarValorFuente.setEnabled(false);
				}
				else
				{
					// Any other type clears and disables both masks.
					text_mascaraTipoDato.setEnabled(false);
					
					text_mascaraTipoDato.setText("");
									
					text_mascaraBarcode.setEnabled(false);
					text_mascaraBarcode.setText("");
				}
				
				// The detail rows are visible only for "Imagen de detalle" and hidden for every
				// other type.
				if (alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen de detalle"))
				{	
					setOpcionesDeDetalle(true);
				}
				else
				{
					setOpcionesDeDetalle(false);
				}
				
					
				Object objCampo = listaCampos.getCampoSeleccionado();					
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());	
					
					String strTipoSeleccionado = alTipos.get(ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre();									
					
					// The field stores the untranslated type name.
					campo.setTipoCampo(strTipoSeleccionado);
					
					// Only the mask that fits the new type is kept; the other masks are emptied.
					// For a number the mask is the text just set above, so "#,##0.00" is stored as
					// the default.
					if (campo.esNumero())
					{
						campo.setMascaraBarcode("");
						campo.setMascaraFecha("");
						campo.setMascaraNumero(text_mascaraTipoDato.getText());
					}
					else if (campo.esFecha())
					{
						campo.setMascaraBarcode("");
						campo.setMascaraFecha(text_mascaraTipoDato.getText());
						campo.setMascaraNumero("");
					}
					else if (campo.esBarcode())
					{
						campo.setMascaraBarcode(text_mascaraTipoDato.getText());
						campo.setMascaraFecha("");
						campo.setMascaraNumero("");						
					}
					else
					{
						campo.setMascaraBarcode("");
						campo.setMascaraFecha("");
						campo.setMascaraNumero("");
					}
					
					//Si es un campo imagenDeDetalle y el tamaño del texto de detalle es 0, ponemos valores por defecto
					if(campo.esImagenDeDetalle())
					{
						// A detail image with zero text size gets 0.60 by 1.50; the spinner
						// selections 60 and 150 show those values with two digits.
						if(campo.getAltoTextoDetalle()==0)
						{
							campo.setAltoTextoDetalle(0.60f);
							spinner_altoTextoDeDetalle.setSelection(60);
						}
						if(campo.getAnchoTextoDetalle()==0)
						{	
							campo.setAnchoTextoDetalle(1.50f);
							spinner_anchoTextoDeDetalle.setSelection(150);
						}
					}
					
					//cambiarFuenteDefecto.
					FuncionesImpresionParametrizables.cambiarFuenteDefecto(campo, strTipoSeleccionado, Parametrizador.TipoDocumento.DOCUMENTO);
					
					label_fuente.setText(campo.getFamiliaFuente());	
					
					// An index of -1 means the type offers no option, and the field's option is
					// set to null.
					if (ccombo_opcionesTipo.getSelectionIndex() != -1)
					{					
						String opcionesTipo = alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex()).getNombre();
						campo.setOpcionesTipo(opcionesTipo);
					}
					else
					{
						campo.setOpcionesTipo(null);
					}
					
					repintarVisualizacion();
					realizarBackUp();
				}				
			}			
		});
		
		// Alineacion
		item = new TableItem(this.table_propiedades, SWT.NONE);
		Label lAlineacion = new Label(this.table_propiedades, SWT.NONE);
		lAlineacion.setText(this.cadenasDocs.getString("STR_OPCIONES_TIPO").trim());
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lAlineacion, item, 0);
		
		// Holds the options of the current type and is refilled whenever the type changes.
		this.ccombo_opcionesTipo = new CCombo(this.table_propiedades, SWT.NONE);
		this.rellenarOpcionesTipos(this.ccombo_opcionesTipo);
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(this.ccombo_opcionesTipo, item, 1);

		this.ccombo_opcionesTipo.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent (Event event)
			{
				Object objCampo = listaCampos.getCampoSeleccionado();					
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());	
										
					// The option is looked up through both indexes, type then option, and stored
					// by its untranslated name.
					String opcionesTipo = alTipos.get(ccombo_tipo.getSelectionIndex()).getListaOpciones().get(ccombo_opcionesTipo.getSelectionIndex()).getNombre();
					campo.setOpcionesTipo(opcionesTipo);
					
					repintarVisualizacion();
					realizarBackUp();
				}		
			}		
		});
		
		// No repetir
		item = new TableItem(this.table_propiedades, SWT.NONE);
		Label lNoRepetir = new Label(this.table_propiedades, SWT.NONE);
		lNoRepetir.setText(this.cadenasDocs.getString("STR_NO_REPETIR").trim());
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(lNoRepetir, item, 0);
		
		// Two entries: repeat and do not repeat. The field flag is set only when the selected text
		// equals the "do not repeat" string.
		this.ccombo_noRepetir = new CCombo(this.table_propiedades, SWT.NONE);
		this.ccombo_noRepetir.add(cadenasDocs.getString("STR_VALOR_REPETIR").trim());
		this.ccombo_noRepetir.add(cadenasDocs.getString("STR_VALOR_NO_REPETIR").trim());
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(this.ccombo_noRepetir, item, 1);
		
		this.ccombo_noRepetir.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent (Event event)
			{
				Object objCampo = listaCampos.getCampoSeleccionado();					
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					
					if (ccombo_noRepetir.getText().equals(cadenasDocs.getString("STR_VALOR_NO_REPETIR").trim()))
					{
						campo.setNoRepetir(true);						
					}
					else
					{
						campo.setNoRepetir(false);
					}
										
					realizarBackUp();
				}		
			}			
		});
		
		// Mascara del codigo de barras
		item = new TableItem(this.table_propiedades, SWT.NONE);
		editor = new TableEditor(this.table_propiedades);
		Label lMascaraBarcode = new Label(this.table_propiedades, SWT.NONE);
		lMascaraBarcode.setText(this.cadenasDocs.getString("STR_MASCARA_BARCODE").trim());		
		editor.grabHorizontal = true;
		editor.setEditor(lMascaraBarcode, item, 0);		
		
		editor = new TableEditor(this.table_propiedades);
		// Barcode mask: written to the field on each Modify and backed up on focus loss.
		this.text_mascaraBarcode = new Text(this.table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(this.text_mascaraBarcode, item, 1);
		
		this.text_mascaraBarcode.addListener(SWT.FocusOut, new Listener()
		{
			@Override
			public void handleEvent (Event event)
			{
				realizarBackUp();
			}
		});
		
		this.text_mascaraBarcode.addListener(SWT.Modify, new Listener()
		{
			@Override
			public void handleEvent (Event event)
			{
				if (bRestableciendoValores)
					return;
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null)
				{										
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					
					campo.setMascaraBarcode(text_mascaraBarcode.getText());					
					
					repintarVisualizacion();					
				}
			}			
		});
		
		//Ponemos tooltip utilizando la resource.properties
		text_mascaraBarcode.setToolTipText(this.cadenasDocs.getString("STR_MASCARAR_BARCODE_TOOLTIP").trim());
		
		
		//Mascara para el tipo de dato (sea fecha o número)
		item = new TableItem(this.table_propiedades, SWT.NONE);
		editor = new TableEditor(this.table_propiedades);
		// One label and text serve both the date and the number mask; the type decides the
		// wording, tooltip and target property.
		lMascaraTipoDato = new Label(this.table_propiedades, SWT.NONE);
		lMascaraTipoDato.setText(this.cadenasDocs.getString("STR_MASCARA_FECHA").trim());		
		editor.grabHorizontal = true;
		editor.setEditor(lMascaraTipoDato, item, 0);		
		
		editor = new TableEditor(this.table_propiedades);
		this.text_mascaraTipoDato = new Text(this.table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(this.text_mascaraTipoDato, item, 1);
		
		this.text_mascaraTipoDato.addListener(SWT.FocusOut, new Listener()
		{
			@Override
			public void handleEvent (Event event)
			{
				realizarBackUp();
			}
		});
		
		// For a number field the text is the number mask and the date mask is emptied; for any
		// other field it is the date mask.
		this.text_mascaraTipoDato.addListener(SWT.Modify, new Listener()
		{
			@Override
			public void handleEvent (Event event)
			{
				if (bRestableciendoValores)
					return;
				Object objCampo = listaCampos.getCampoSeleccionado();
				if (objCampo != null)
				{										
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());
					
					if (campo.esNumero())
					{
						campo.setMascaraFecha("");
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
		
		//Ponemos tooltip utilizando la resource.properties
		text_mascaraTipoDato.setEnabled(false);
		text_mascaraTipoDato.setToolTipText(cadenasDocs.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
		
		
		
		// Control CondicionesDeDetalle
		item = new TableItem(this.table_propiedades, SWT.NONE);
		editor = new TableEditor(this.table_propiedades);
		lCondicionesDeDetalle = new Label(this.table_propiedades, SWT.NONE);
		lCondicionesDeDetalle.setText(this.cadenasDocs.getString("STR_CONDICIONES_DETALLE").trim());		
		editor.grabHorizontal = true;
		editor.setEditor(lCondicionesDeDetalle, item, 0);		
		
		editor = new TableEditor(this.table_propiedades);
		// Read-only display slot next to the button that opens the condition dialog; both start
		// hidden.
		this.text_condicionesDeDetalle = new Text(this.table_propiedades, SWT.NONE);
		editor.grabHorizontal = true;
		editor.setEditor(this.text_condicionesDeDetalle, item, 1);
		text_condicionesDeDetalle.setVisible(false);
		lCondicionesDeDetalle.setVisible(false);

		//Añadimos boton para el dialog de selección de condiciones
		editor = new TableEditor(this.table_propiedades);
		button_condicionesDetalle = new Button(this.table_propiedades, SWT.FLAT);
		button_condicionesDetalle.setText("...");
		editor.grabHorizontal = true;
		editor.grabVertical = true;
		editor.setEditor(button_condicionesDetalle, item, 2);		
		button_condicionesDetalle.pack();
		
		button_condicionesDetalle.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				gestionarCondiciones();
			}			
		});
		
		
		// Control Alto Texto Detalle
		item = new TableItem(this.table_propiedades, SWT.NONE);
		editor = new TableEditor(this.table_propiedades);
		lAltoTextoDeDetalle = new Label(this.table_propiedades, SWT.NONE);
		lAltoTextoDeDetalle.setText(this.cadenasDocs.getString("STR_ALTO_TEXTO_DETALLE").trim());		
		editor.grabHorizontal = true;
		editor.setEditor(lAltoTextoDeDetalle, item, 0);		
		
		editor = new TableEditor(this.table_propiedades);
		this.spinner_altoTextoDeDetalle = new Spinner(this.table_propiedades, SWT.NONE);
		this.spinner_altoTextoDeDetalle.setDigits(I_DIGITOS);
		this.spinner_altoTextoDeDetalle.setMinimum(0);
		
		// Maximum is the extra row height as a spinner value when that height's integer part is
		// above zero, otherwise 60, shown as 0.60.
		if(ventanaPadre.pestanaConfigPagina.getAltoFilaExtra().intValue()>0)
			this.spinner_altoTextoDeDetalle.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAltoFilaExtra().intValue()));
		else
			this.spinner_altoTextoDeDetalle.setMaximum(60);
		
		this.spinner_altoTextoDeDetalle.setIncrement(10);
		
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(this.spinner_altoTextoDeDetalle, item, 1);
		
		spinner_altoTextoDeDetalle.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if(ventanaPadre.pestanaConfigPagina.getAltoFilaExtra().intValue()>0)
					spinner_altoTextoDeDetalle.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAltoFilaExtra().intValue()));
				else
					spinner_altoTextoDeDetalle.setMaximum(60);
				Object objCampo = listaCampos.getCampoSeleccionado();				
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());	
					campo.setAltoTextoDetalle(getAltoTextoDeDetalle());					
					repintarVisualizacion();
					realizarBackUp();
				}					
			}			
		});
		
		//Ocultamos por defecto
		spinner_altoTextoDeDetalle.setVisible(false);
		spinner_altoTextoDeDetalle.setEnabled(true);//No bloqueado
		lAltoTextoDeDetalle.setVisible(false);
		
		// Control Ancho Texto Detalle
		item = new TableItem(this.table_propiedades, SWT.NONE);
		editor = new TableEditor(this.table_propiedades);
		lAnchoTextoDeDetalle = new Label(this.table_propiedades, SWT.NONE);
		lAnchoTextoDeDetalle.setText(this.cadenasDocs.getString("STR_ANCHO_TEXTO_DETALLE").trim());		
		editor.grabHorizontal = true;
		editor.setEditor(lAnchoTextoDeDetalle, item, 0);		
		
		editor = new TableEditor(this.table_propiedades);
		this.spinner_anchoTextoDeDetalle = new Spinner(this.table_propiedades, SWT.NONE);
		this.spinner_anchoTextoDeDetalle.setDigits(I_DIGITOS);
		this.spinner_anchoTextoDeDetalle.setMinimum(0);
		// Width of the detail text, limited to the page width.
		this.spinner_anchoTextoDeDetalle.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
		this.spinner_anchoTextoDeDetalle.setIncrement(10);
		
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(this.spinner_anchoTextoDeDetalle, item, 1);
		
		spinner_anchoTextoDeDetalle.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				spinner_anchoTextoDeDetalle.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));

				Object objCampo = listaCampos.getCampoSeleccionado();				
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());	
					campo.setAnchoTextoDetalle(getAnchoTextoDeDetalle());					
					repintarVisualizacion();
					realizarBackUp();
				}					
			}			
		});
		
		//Ocultamos por defecto
		spinner_anchoTextoDeDetalle.setVisible(false);
		lAnchoTextoDeDetalle.setVisible(false);
		
		// Control Posicion X Texto Detalle
		item = new TableItem(this.table_propiedades, SWT.NONE);
		editor = new TableEditor(this.table_propiedades);
		lPosicionXTextoDeDetalle = new Label(this.table_propiedades, SWT.NONE);
		lPosicionXTextoDeDetalle.setText(this.cadenasDocs.getString("STR_POSICION_X_TEXTO_DETALLE").trim());		
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionXTextoDeDetalle, item, 0);		
		
		editor = new TableEditor(this.table_propiedades);
		this.spinner_posicionXTextoDeDetalle = new Spinner(this.table_propiedades, SWT.NONE);
		this.spinner_posicionXTextoDeDetalle.setDigits(I_DIGITOS);
		this.spinner_posicionXTextoDeDetalle.setMinimum(0);
		this.spinner_posicionXTextoDeDetalle.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));
		this.spinner_posicionXTextoDeDetalle.setIncrement(10);
		
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(this.spinner_posicionXTextoDeDetalle, item, 1);
		
		spinner_posicionXTextoDeDetalle.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				spinner_posicionXTextoDeDetalle.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAncho().intValue()));

				Object objCampo = listaCampos.getCampoSeleccionado();				
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());	
					campo.setPosicionXTextoDetalle(getPosicionXTextoDeDetalle());					
					repintarVisualizacion();
					realizarBackUp();
				}					
			}			
		});
		
		//Ocultamos por defecto
		spinner_posicionXTextoDeDetalle.setVisible(false);
		lPosicionXTextoDeDetalle.setVisible(false);
		
		// Control Posicion Y Texto Detalle
		item = new TableItem(this.table_propiedades, SWT.NONE);
		editor = new TableEditor(this.table_propiedades);
		lPosicionYTextoDeDetalle = new Label(this.table_propiedades, SWT.NONE);
		lPosicionYTextoDeDetalle.setText(this.cadenasDocs.getString("STR_POSICION_Y_TEXTO_DETALLE").trim());		
		editor.grabHorizontal = true;
		editor.setEditor(lPosicionYTextoDeDetalle, item, 0);		
		
		editor = new TableEditor(this.table_propiedades);
		this.spinner_posicionYTextoDeDetalle = new Spinner(this.table_propiedades, SWT.NONE);
		this.spinner_posicionYTextoDeDetalle.setDigits(I_DIGITOS);
		this.spinner_posicionYTextoDeDetalle.setMinimum(0);
		
		// Vertical position of the detail text follows the same limit as its height: the extra row
		// height, or 60 when that height's integer part is not above zero.
		if(ventanaPadre.pestanaConfigPagina.getAltoFilaExtra().intValue()>0)
			this.spinner_posicionYTextoDeDetalle.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAltoFilaExtra().intValue()));
		else
			this.spinner_posicionYTextoDeDetalle.setMaximum(60);
		
		
		this.spinner_posicionYTextoDeDetalle.setIncrement(10);
		
		editor = new TableEditor(this.table_propiedades);
		editor.grabHorizontal = true;
		editor.setEditor(this.spinner_posicionYTextoDeDetalle, item, 1);
		
		spinner_posicionYTextoDeDetalle.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				if(ventanaPadre.pestanaConfigPagina.getAltoFilaExtra().intValue()>0)
					spinner_posicionYTextoDeDetalle.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(ventanaPadre.pestanaConfigPagina.getAltoFilaExtra().intValue()));
				else
					spinner_posicionYTextoDeDetalle.setMaximum(60);
				Object objCampo = listaCampos.getCampoSeleccionado();				
				if (objCampo != null)
				{
					CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;
					campo.setValor(text_valor.getText());	
					campo.setPosicionYTextoDetalle(getPosicionYTextoDeDetalle());					
					repintarVisualizacion();
					realizarBackUp();
				}					
			}			
		});
		
		//Ocultamos por defecto
		spinner_posicionYTextoDeDetalle.setVisible(false);
		lPosicionYTextoDeDetalle.setVisible(false);
		
		
		//Empaquetar pero sin forzar un reparto igualitario del espacio
		this.table_propiedades.pack();
	}

	/**
	 * Repintar la visualización del diseño.
	 */
	@Override
	public void repintarVisualizacion()
	{
		// The canvas is given the selected identifier before redrawing so it can mark that field.
		this.area.strCampoSeleccionado = this.listaCampos.getIdentificadorCampoSeleccionado();
		this.area.redraw();
	}
	
	/**
	 * Reaccion ante el evento de cambio de descripcion: modifica el identificador del campo seleccionado
	 * @param event
	 */
	private synchronized void handleEventCambioDescripcion (Event event)
	{
		// Renames the selected field through the list. If the list throws, its message is shown in
		// an error dialog and the text goes back to the current identifier.
		try
		{	
			this.listaCampos.modificarIdentificadorCampoSeleccionado(this.text_descripcion.getText());
		}
		catch (Exception e)
		{
			FuncionesGraficas.mostrarMensaje(this.ventanaPadre.getShell(),
					this.cadenasDocs.getString("STR_TITULO_DIALGO_ERROR").trim(), e.getMessage(), SWT.ICON_ERROR);
			this.text_descripcion.setText(this.listaCampos.getIdentificadorCampoSeleccionado());
		}			
	}
	
	/**
	 * @return posicionX: Float que representa la posicionX en centímetros s.r.t. el spinner
	 */
	public Float getPosicionX()
	{
	    // Spinner integer divided by 10^2: a selection of 1250 gives 12.5.
	    return new Float(this.spinner_posicionX.getSelection()/Math.pow (10, I_DIGITOS));
	}

	/**
	 * @return posicionY: Float que representa la posicionY en centímetros s.r.t. el spinner
	 */
	public Float getPosicionY()
	{
	    return new Float(this.spinner_posicionY.getSelection()/Math.pow (10, I_DIGITOS));
	}

	/**
	 * @return tamaño campo: Float que representa el tamaño del campo en centímetros s.r.t. el spinner
	 */
	public Float getAnchoCampo()
	{
	    return new Float(this.spinner_anchoCampo.getSelection()/Math.pow (10, I_DIGITOS));
	}

	/**
	 * @return tamaño campo: Float que representa el tamaño del campo en centímetros s.r.t. el spinner
	 */
	public Float getAltoCampo()
	{
	    return new Float(this.spinner_altoCampo.getSelection()/Math.pow (10, I_DIGITOS));
	}
	
	
	/**
	 *Parametros de configuracion de la imagen de detalle
	 */
	public Float getPosicionXTextoDeDetalle()
	{
	    // Detail-text getters use the same scaling as the field getters.
	    return new Float(this.spinner_posicionXTextoDeDetalle.getSelection()/Math.pow (10, I_DIGITOS));
	}
	
	public Float getPosicionYTextoDeDetalle()
	{
	    return new Float(this.spinner_posicionYTextoDeDetalle.getSelection()/Math.pow (10, I_DIGITOS));
	}
	
	public Float getAltoTextoDeDetalle()
	{
	    return new Float(this.spinner_altoTextoDeDetalle.getSelection()/Math.pow (10, I_DIGITOS));
	}
	
	public Float getAnchoTextoDeDetalle()
	{
	    return new Float(this.spinner_anchoTextoDeDetalle.getSelection()/Math.pow (10, I_DIGITOS));
	}
	
	/**
	 * Rellena todos los tipos de datos con todos los tipos.
	 * @param combo:
	 *            CCombo dentro del que se muestra la lista de tipos.
	 */
	private void rellenarTiposDatos(CCombo combo)
	{		
		// Adds the translated names in list order, which keeps combo indexes aligned with alTipos.
		for (int i = 0; i < this.alTipos.size(); i++){
			combo.add(this.alTipos.get(i).getNombresTipoDato().getNombreTraduccido());
		}

		//Selección por defecto
		this.ccombo_tipo.select(this.ccombo_tipo.indexOf (this.cadenasParams.getString("STR_TEXTO").trim()));
	}
	
	
	/**
	 * Cargar en el combo combo las opciones para un tipo de campo seleccionado.
	 * @param combo:
	 *            CCombo dentro del que se muestra la lista de alineaciones.
	 */
	private void rellenarOpcionesTipos(CCombo combo){
		
		//1. Borrar los ya existentes		
		this.ccombo_opcionesTipo.removeAll();
		
		//2. Rellenarlos con el nuevo tipo
		ArrayList<Nombres> alOpciones = this.alTipos.get(this.ccombo_tipo.getSelectionIndex()).getListaOpciones();
		// Needs ccombo_tipo to have a selection; with index -1 the lookup in alTipos throws. The
		// combo argument is not used; the field is filled directly.
		for (int i = 0; i < alOpciones.size(); i++){
			this.ccombo_opcionesTipo.add(alOpciones.get(i).getNombreTraduccido());
		}
		
		//3. seleccionar el valor por defecto
		if((this.alTipos.get(this.ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Fecha")) ||
				(this.alTipos.get(this.ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Numero"))){			
			
			// Date and number types default to the option whose translated text is
			// STR_DERECHA_CENTRADO; every other type defaults to its first option.
			this.ccombo_opcionesTipo.select (this.ccombo_opcionesTipo.indexOf (this.cadenasParams.getString("STR_DERECHA_CENTRADO").trim()));
		}
		else{			
			this.ccombo_opcionesTipo.select(0);
		}
	}

	
	
	/**
	 * Crea los componentes que se situarán en la parte superior izquierda del diálogo
	 */
	private void crearComponentesSuperiorIzquierda()
	{
		// The field list is built from obtenerCopiaCampos applied to the template's line fields,
		// and it becomes the single owner of the selection for this tab.
		LinkedHashMap<String,Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(ventanaPadre.plantilla.getCamposLineas(),true);
		
		listaCampos = new GrupoListaCampos(this.composite_superiorIzquierda, this, hmCampos, true, ventanaPadre);
	}	

	/**
	 * Insertar valores del sistema
	 */
	@Override
	public void seleccionarValor(){
		// Without a body type, seleccionarValor uses the main body's fields.
		this.seleccionarValor(null);	
	}
	
	/**
	 * Insertar valores del sistema
	 * @param tipoCamposAMostrar indica el tipo de cuerpo cuyos campos se muestran
	 */
	public void seleccionarValor(String tipoCamposAMostrar){
			
		// The field map comes from the given body type, or from the main body named in the
		// constants bundle when the type is null or empty. With no map or an empty one nothing is
		// offered.
		LinkedHashMap<String, CamposEtiquetaOBloqueDocumento> mapa=null;
			
		if(tipoCamposAMostrar!=null && !tipoCamposAMostrar.equals(""))
			mapa=this.hmCamposDisponiblesCuerpo.get(tipoCamposAMostrar);	
		else
			mapa=this.hmCamposDisponiblesCuerpo.get(this.constantes.getString("strCuerpoPrincipal").trim());
		
		if(mapa!=null && mapa.size()>0){
		
			// For every type except "Imagen" a field dialog opens; for "Imagen" a file chooser
			// opens instead.
			if(!this.alTipos.get(this.ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Imagen"))
			{
				SeleccionCamposInputDialog dlg = new SeleccionCamposInputDialog(this.pestanaShell,mapa, false, false);
				
				
				// The last inserted key is passed so the dialog can start there; null means
				// cancel.
				Par<String,Boolean> pairIndiceSeleccionado = dlg.open(strUltimoCampoInsertado);
				if(pairIndiceSeleccionado != null)//comprobar si se ha pulsado cancelar
				{					
					
					String indiceSeleccionado = pairIndiceSeleccionado.getPrimero();
					strUltimoCampoInsertado = indiceSeleccionado; 
					
					// Only when the value is still empty is the field renamed to the chosen
					// entry's description; a rename the list rejects is ignored and the old
					// identifier stays.
					if (this.text_valor.getText() == null ||
							this.text_valor.getText().equals(""))
					{
						String strNuevoIdentificador = mapa.get(indiceSeleccionado).getDescripcion();
						
						//Si tiene valor, modificamos el identificador del seleccionado
						if (strNuevoIdentificador != null)
						{
							try
							{
								this.listaCampos.modificarIdentificadorCampoSeleccionado(strNuevoIdentificador);
							}
							catch (Exception e){
								//ignoramos la excepcion
							}							
						}
					}
					// The chosen key is appended as a ${key} placeholder, so a value "Total " plus
					// key K becomes "Total ${K}". The Modify listener writes it into the field.
					this.text_valor.setText(this.text_valor.getText() + "${" +indiceSeleccionado +"}");
										
					realizarBackUp();								
				}					
			}
			else
			{
				//Si es un campo imagen, lo leemos de disco
				String valorFichero = FuncionesComunesParametrizacion.seleccionarCampoImagen(pestanaShell, 
						cadenasDocs.getString("STR_TITULO_DIALOGO_SELECCION_FICHERO").trim(), this.text_valor.getText());
				
				// A null from the file chooser means cancel; otherwise the returned path replaces
				// the whole value.
				if(valorFichero!=null)
				{
					this.text_valor.setText(valorFichero);	
					realizarBackUp();
				}					
			}	
		}
		
		// The controls are reloaded from the field in every case, including cancel.
		this.establecerValores();		
	}
	
	/**
	 * Método que gestiona el diálogo de selección de condiciones para la impresión
	 * de las imágenes de detalle
	 * 
	 */
	private void gestionarCondiciones()
	{
		// With no field selected there is nothing to attach conditions to.
		Object objCampo = listaCampos.getCampoSeleccionado();
		if (objCampo == null)
			return;
		
		
		CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;		
		
		// The dialog is opened on the field's own condition collection; a true result is followed
		// by a backup and a reload of the controls.
		GestorDeCondicionesDialog gestor = new GestorDeCondicionesDialog(this.pestanaShell, campo.getCondicionesDeDetalle());
		
		if (gestor.open())
		{
			realizarBackUp();
			establecerValores();
		}
	}

	/**
	 * Copies the selected field into every control or, with no selection, shows defaults. Any
	 * exception on the way switches to the error branch, which blanks all controls with
	 * bRestableciendoValores set so nothing is written back.
	 */
	@Override
	public void establecerValores()
	{
		try {				
			
			Object objCampo = listaCampos.getCampoSeleccionado();
			if (objCampo != null)
			{
				CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir)objCampo;				
				
				this.text_descripcion.setText(campo.getIdentificador());		
				// Set right before the value is loaded so the Modify listener does not resize the
				// field to fit its own stored text.
				bEsCargaInicial = true;
				this.text_valor.setText(campo.getValor());
				
				this.text_mascaraBarcode.setText(campo.getMascaraBarcode());
				
				this.spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionX()));
				this.spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionY()));
				this.spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAncho()));
				this.spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAlto()));
				
				this.label_fuente.setText(campo.getFamiliaFuente());

				//Tipo de dato
				this.ccombo_tipo.select (this.ccombo_tipo.indexOf (TipoDatoParametrizacion.getPropiedadesTipoDato(campo.getTipoCampo(),
						this.alTipos).getNombreTraduccido()));
				
				// A first pass sets the mask text, label and tooltip; whether the mask is enabled
				// is decided again further down.
				if (campo.esNumero()){
					this.text_mascaraTipoDato.setEnabled(true);		
					this.text_mascaraTipoDato.setText(campo.getMascaraNumero());
					this.lMascaraTipoDato.setText(this.cadenasDocs.getString("STR_MASCARA_NUMERO").trim());
					this.text_mascaraTipoDato.setToolTipText(this.cadenasDocs.getString("STR_TOOLTIP_AYUDA_MASCARA_NUMERO").trim());
				}
				else if (campo.esFecha()){
					this.text_mascaraTipoDato.setEnabled(true);						
					this.text_mascaraTipoDato.setText(campo.getMascaraFecha());
					this.lMascaraTipoDato.setText(this.cadenasDocs.getString("STR_MASCARA_FECHA").trim());
					this.text_mascaraTipoDato.setToolTipText(this.cadenasDocs.getString("STR_TOOLTIP_AYUDA_MASCARA_FECHA").trim());
				}			
				else{
					this.text_mascaraTipoDato.setText("");					
					this.text_mascaraTipoDato.setEnabled(false);
				}
				
				//Visualizacion detalle
				if(campo.esImagenDeDetalle())
				{
					// Detail spinners are loaded only for a detail image; for other types they
					// keep their previous selection while hidden.
					setOpcionesDeDetalle(true);//En caso de ser imagen de detalle, mostramos los controles
					
					spinner_posicionXTextoDeDetalle.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionXTextoDetalle()));
					spinner_posicionYTextoDeDetalle.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getPosicionYTextoDetalle()));
					spinner_anchoTextoDeDetalle.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAnchoTextoDetalle()));
					spinner_altoTextoDeDetalle.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(campo.getAltoTextoDetalle()));
				}
				else
				{					
					setOpcionesDeDetalle(false);	
				}
				
				//Alineacion
				rellenarOpcionesTipos(this.ccombo_opcionesTipo);
				// The options are refilled for the type just selected, then the stored option is
				// selected by its translated name when the type has options.
				TipoDatoParametrizacion tipo = 	TipoDatoParametrizacion.getTipoDatoParametrizacion(campo.getTipoCampo(), alTipos);				
				if (tipo.getListaOpciones() != null && tipo.getListaOpciones().size() > 0)
					this.ccombo_opcionesTipo.select(this.ccombo_opcionesTipo.indexOf (TipoDatoParametrizacion.getOpcionDeTipoDato(campo.getOpcionTipo(), tipo).getNombreTraduccido()));

				// Reset before the final choice: the value is enabled, both masks disabled, and
				// both buttons enabled.
				this.text_valor.setEnabled(true);
				this.text_mascaraBarcode.setEnabled(false);
				this.text_mascaraTipoDato.setEnabled(false);
				
				this.button_seleccionValor.setEnabled(true);
				this.button_seleccionarValorFuente.setEnabled(true);
				
				// A square clears and disables its value and buttons; otherwise only the mask that
				// fits the type is enabled.
				if (this.alTipos.get(this.ccombo_tipo.getSelectionIndex()).getNombresTipoDato().getNombre().equals("Dibujo de un cuadrado"))
				{
					this.text_valor.setEnabled(false);
					this.text_valor.setText("");
					
					this.button_seleccionValor.setEnabled(false);
					this.button_seleccionarValorFuente.setEnabled(false);
				}				
				else if (campo.esBarcode())
					this.text_mascaraBarcode.setEnabled(true);
				else if (campo.esFecha() || campo.esNumero())
					this.text_mascaraTipoDato.setEnabled(true);
				
				//no repetir
				if (campo.getNoRepetir())
				{
					// The no-repeat combo is selected by comparing translated texts with the two
					// fixed entries.
					this.ccombo_noRepetir.select(this.ccombo_noRepetir.indexOf (cadenasDocs.getString("STR_VALOR_NO_REPETIR").trim()));					
				}
				else
				{
					this.ccombo_noRepetir.select(this.ccombo_noRepetir.indexOf (cadenasDocs.getString("STR_VALOR_REPETIR").trim()));
				}
						
			}
			else
			{
				//Sin campo seleccionado: valores por defecto
				this.text_descripcion.setText("");		
				// Default values for an empty selection; the Modify listeners do nothing here
				// because no field is selected.
				bEsCargaInicial = true;
				this.text_valor.setText("");
				this.text_mascaraBarcode.setText("");
				
				this.spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
				this.spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
				this.spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
				this.spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
				
				this.label_fuente.setText("Helvetica");

				this.ccombo_tipo.select (this.ccombo_tipo.indexOf (this.cadenasParams.getString("STR_TEXTO").trim()));
				this.ccombo_opcionesTipo.select (this.ccombo_opcionesTipo.indexOf (this.cadenasParams.getString("STR_IZQUIERDA_CENTRADO").trim()));
				this.ccombo_noRepetir.select (this.ccombo_noRepetir.indexOf (this.cadenasDocs.getString("STR_VALOR_REPETIR").trim()));
				
				setOpcionesDeDetalle(false);
			}

		} catch (Exception e) {
			// The flag is raised before any control is touched and lowered only at the end, so
			// every blank set here stays out of the field.
			bRestableciendoValores = true;
			//Rellenarlos con valores nulos
			this.text_descripcion.setText("");		
			bEsCargaInicial = true;
			this.text_valor.setText("");
			this.text_mascaraBarcode.setText("");			
			this.text_mascaraTipoDato.setText("");
			
			this.spinner_posicionX.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
			this.spinner_posicionY.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
			this.spinner_anchoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
			this.spinner_altoCampo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0f));
			
			this.label_fuente.setText("Helvetica");

			this.ccombo_tipo.select (this.ccombo_tipo.indexOf (this.cadenasParams.getString("STR_TEXTO").trim()));
			this.ccombo_opcionesTipo.select (this.ccombo_opcionesTipo.indexOf (this.cadenasParams.getString("STR_IZQUIERDA_CENTRADO").trim()));
			this.ccombo_noRepetir.select (this.ccombo_noRepetir.indexOf (this.cadenasDocs.getString("STR_VALOR_REPETIR").trim()));
		
			this.text_mascaraBarcode.setEnabled(false);
			this.text_mascaraTipoDato.setEnabled(false);
			
			//ocultamos los controles de detalle
			setOpcionesDeDetalle(false);
			bRestableciendoValores = false;
		}		
	}
	
	/**
	 * @return columnasAImprimir: HashMap con todos los campos de texto que han sido configurados.
	 */
	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getColumnasAImprimir()
	{		
		// Fields as configured by the user, taken from the field list.
		return this.listaCampos.getCamposBloqueDocumentoImprimir();
	}
	
	
	/**
	 * @return columnasAImprimir: HashMap con todos los campos de texto que han sido configurados, incluyendo los 
	 * que no han sido detectados y se modificaran con valor ficticio con el fin de poder previsualizar
	 */
	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getColumnasPrevisualizar()
	{		
		// Same fields for preview; the list also covers those not detected, with a placeholder
		// value, so the preview can draw them.
		return this.listaCampos.getCamposPrevisualizar();
	}
	
	

	/**
	 * Método que permite actualizar los parámetros del objeto
	 * canvas encargado de dibujar los campos
	 * @param anchoMaximo
	 * @param altoMaximo
	 * @param altoMaximoSinExtra
	 * @param margenHorizontal
	 * @param margenVertical
	 */
	public void modificarAreaDisenio(final Float anchoMaximo,final Float altoMaximo,final Float altoMaximoSinExtra, final Float margenHorizontal, final Float margenVertical){
		
		// New limits are passed to the canvas, which is redrawn; the parent is repacked so the
		// canvas gets room for its new size.
		this.area.modificarDimensiones(anchoMaximo,altoMaximo,altoMaximoSinExtra,margenHorizontal,margenHorizontal, margenVertical);
		this.area.redraw();
		this.composite_padre.redraw();
		this.composite_padre.pack(true);
		
	}

	@Override
	public void refrescarSpinnersConSeleccion(){
		// Reloads every control from the selected field.
		this.establecerValores();
	}
	
	@Override
	public void seleccionarCampo(String strIdCampo)
	{
		// Selection by identifier goes through the list, which keeps the selection state.
		this.listaCampos.seleccionarCampo(strIdCampo);
	}
	
	/**
	 * @return El shell con la ventana de parametrizacion de columnas
	 */
	public Shell getShell()
	{
		return this.pestanaShell;
	}
	
	@Override
	public void areaPack() {
		
		// The tab's shell is packed and laid out, then the parent window's shell is packed and
		// centred.
		this.getShell().pack(true);
		this.getShell().layout(true,true);
		
		this.ventanaPadre.getShell().pack(true);
		FuncionesGraficas.centraVentana(this.ventanaPadre.getShell());
	}

	@Override
	public ShellVentanaIndependiente getVentanaPadre() {
		return this.ventanaPadre;
	}

	@Override
	public void actualizarCamposAreaDisenio() {
		// Gives the canvas the list's current fields, needed after the list is replaced or
		// changed.
		this.area.setCamposAImprimir(this.listaCampos.getCampos());				
	}

	@Override
	public Parametrizador.TipoDocumento getTipoDocumento() {
		// Fields of this tab belong to a DOCUMENTO, and cambiarFuenteDefecto receives the same
		// type.
		return Parametrizador.TipoDocumento.DOCUMENTO;
	}

	@Override
	public boolean sonCamposBloqueDocumento() {

		// Always true: every field here is cast to CamposBloqueDocumentoImprimir.
		return true;
	}
	
	
	/**
	 * Método que permite recargar todos los campos de la nueva plantilla
	 */
	@Override
	public void recargarValoresDePlantilla()
	{
		// Template replaced: the list gets new fields, then the controls and the canvas are
		// refreshed in that order, so the controls show the new selection before the canvas draws.
		LinkedHashMap<String,Object> hmCampos = FuncionesImpresionParametrizables.obtenerCopiaCampos(ventanaPadre.plantilla.getCamposLineas(),true);		
		this.listaCampos.setListaCampos(hmCampos);
		this.refrescarSpinnersConSeleccion();
		this.actualizarCamposAreaDisenio();
		
	}
	
	private void setOpcionesDeDetalle(boolean valor)
	{
		// Shows or hides the label and control of every detail row together, including the
		// conditions button.
		button_condicionesDetalle.setVisible(valor);
		lCondicionesDeDetalle.setVisible(valor);
		
		lAltoTextoDeDetalle.setVisible(valor);
		lAnchoTextoDeDetalle.setVisible(valor);
		lPosicionXTextoDeDetalle.setVisible(valor);
		lPosicionYTextoDeDetalle.setVisible(valor);
		
		text_condicionesDeDetalle.setVisible(valor);
		spinner_altoTextoDeDetalle.setVisible(valor);
		spinner_anchoTextoDeDetalle.setVisible(valor);
		spinner_posicionXTextoDeDetalle.setVisible(valor);
		spinner_posicionYTextoDeDetalle.setVisible(valor);
		
		//Los spinners de detalle quedan siempre habilitados
		valor = true;
			
		// Whatever was passed, the detail spinners stay enabled; only their visibility follows the
		// argument.
		spinner_altoTextoDeDetalle.setEnabled(valor);
		spinner_anchoTextoDeDetalle.setEnabled(valor);
		spinner_posicionXTextoDeDetalle.setEnabled(valor);
		spinner_posicionYTextoDeDetalle.setEnabled(valor);
	}
	
}
