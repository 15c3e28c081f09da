/*
 * Builds and drives the SWT page-setup tab of a parametrizable document editor. It covers paper
 * format, orientation, size and margins, the body area inside them, row heights and the field
 * print format. Every measure lives in a Spinner as hundredths of a centimetre, and the public
 * getters turn it into centimetres; body position and size are derived from the page values plus
 * body offsets. The constructor builds the page group before the body group, loads the template
 * held by the parent window, and attaches the backup listener last. Each edit recomputes dependent
 * spinner maxima, redraws the HojaDocumento preview, resizes the design area of the parent's
 * body-lines tab and asks the parent to back up the print data.
 */
package es.altenor.customReports.view.tabs;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.FuncionesImpresionParametrizables;
import es.altenor.customReports.controller.registers.RegistroColores;
import es.altenor.customReports.view.DialogoImpresionMedidasDocParametrizable;
import es.altenor.customReports.view.SeleccionFuentesDefectoParametrizacion;
import es.altenor.customReports.view.VentanaGestionDocParametrizables;
import es.altenor.customReports.view.components.HojaDocumento;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * Pestaña de configuración de la página del documento parametrizable
 */
public class PestanaConfiguracionPaginaDocParametrizable {

	// constantes
	private final int I_DIGITOS = 2;

	// componentes

	// contenedor de la pestaña
	private Composite composite_contenedor;

	
	/**
	 * Page margin spinners, stored in hundredths of a centimetre with a range of 0 to 2000 (0.00
	 * to 20.00 cm) and a step of 10 (0.10 cm).
	 */
	private Spinner spinner_margen_izquierda;
	private Spinner spinner_margen_derecha;
	private Spinner spinner_margen_superior;
	private Spinner spinner_margen_inferior;
	/**
	 * Gaps between the body and the page's right and bottom margins. Body width and height are not
	 * stored; getAncho_cuerpo and getAlto_cuerpo derive them by subtracting these gaps.
	 */
	private Spinner spinner_margenDch_cuerpo;
	private Spinner spinner_margenInferior_cuerpo;
	/**
	 * Created with SWT.NONE, so these combos are editable, and getFormato and getOrientacion
	 * return whatever text they hold.
	 */
	private Combo combo_formatos;
	private Combo combo_orientacion;
	/**
	 * Page width and height in hundredths of a centimetre, from 0 to 999000.
	 */
	private Spinner spinner_ancho;
	private Spinner spinner_alto;

	/**
	 * Body offsets measured from the page's left and top margins, not from the page edge.
	 * getPosX_cuerpo and getPosY_cuerpo add the margin back to get an absolute position.
	 */
	private Spinner spinner_margenIzq_cuerpo = null;
	private Spinner spinner_margenSuperior_cuerpo = null;

	/**
	 * Restores the body defaults. It also carries the backup listener, so a reset is backed up
	 * like any other edit.
	 */
	private Button button_autoconfigurar = null;
	

	/**
	 * Preview of page, margins and body. It is created at the end of crearGrupoCuerpo, so
	 * actualizarDibujoDocumento cannot run before that point.
	 */
	private HojaDocumento documento;

	private Button button_imprimirMedidas;
	
	/**
	 * Bottom row that holds the reverse-side and debug checkboxes.
	 */
	private Composite composite_inferior;
	private Button button_activarReverso; 
	private Button button_modoDebug; 
	/**
	 * Flipped on every click of the debug checkbox. getModoDebug reads the checkbox selection
	 * instead, and setBotonModoDebug changes only the checkbox.
	 */
	private boolean bModoDebug;
	

	// recursos
	ResourceBundle cadenasDocs;
	/**
	 * Used in this class only for the three labels of the field print format combo.
	 */
	ResourceBundle cadenasParams;

	// ventana padre que contiene todas las pestañas
	private VentanaGestionDocParametrizables padre;

	/**
	 * Hace un backup de los datos en cada cambio de datos
	 */
	Listener listener_backUpDatos = new Listener() {
		// Added last to each control in aniadirListenerBackUp. SWT calls listeners in the order
		// they were added, so the backup runs after that control's own listeners have recomputed
		// maxima and redrawn.
		public void handleEvent(Event event) {
			// una de las variables ha sido modificada, se actualizan los datos
			// del backup
			padre.backUpDatosImpresion();
		}
	};

	/**
	 * Normal and extra row heights. Their maxima track the current body height.
	 */
	private Spinner spinner_altoFila;
	private Spinner spinner_altoFilaExtra;

	/**
	 * Shows localized labels; the value saved with the template comes from
	 * alFormatosImpresionCampos at the same index.
	 */
	private Combo combo_formatosImpresionCampos;

	/**
	 * Fixed internal values, kept parallel to the combo items by index. indexOf maps a template
	 * value to a combo index; an unknown value gives -1, which Combo.select ignores, leaving no
	 * item selected.
	 */
	private ArrayList<String> alFormatosImpresionCampos;

	// constructor
	public PestanaConfiguracionPaginaDocParametrizable(Composite contenedor,
			VentanaGestionDocParametrizables padre) {

		// inicializacion de recursos
		cadenasDocs = ResourceBundle
				.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");
		// Two bundles: dialog strings for this tab, and parametrization strings used only by the
		// print format combo.
		cadenasParams = ResourceBundle
				.getBundle("es.altenor.customReports.view.resources.CadenasDialogosParametrizacion");

		// inicialización de componentes
		this.padre = padre;

		// inicialización del contenedor
		composite_contenedor = contenedor;
		// A single column stacks the children in creation order: page group, body group, default
		// fonts group, then the bottom row.
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 20;

		contenedor.setLayout(layout);

		// creación componentes
		this.crearGrupoPagina();
		// Must come after crearGrupoPagina. The body spinners' maxima and the preview read the
		// page spinners, which would still be null in the other order.
		this.crearGrupoBloques();

		// Needs every control to exist. Inside, the maxima are set before the selections so SWT
		// does not clamp template values against stale limits.
		this.establecerValoresDePlantilla();
		// creacion del grupo de fuentes por defecto
		SeleccionFuentesDefectoParametrizacion.crearGrupoFuentesDefecto(
				contenedor, Parametrizador.TipoDocumento.DOCUMENTO);
		
		//crear el componente inferior (boton activar reverso...)
		this.crearComponenteInferior();

		// Runs after every control, including button_autoconfigurar, has been created. Loading the
		// template used setSelection, which fires no selection events, so it triggers no backup.
		this.aniadirListenerBackUp();

		// en clientes de 64 bits se añade un listener temporizador a la shell
		if (ConectorCustomReports.isCliente64()) {
			// Runs only when ConectorCustomReports reports a 64-bit client.
			ConectorCustomReports.addListenerTemporizador(contenedor.getShell());
		}
	}

	/**
	 * Añade un listener en cada elemento para hacer un backup de los valores
	 * del documento
	 */
	private void aniadirListenerBackUp() {
		// Covers every spinner, all three combos and the reset button. The reverse and debug
		// checkboxes are not included, so toggling them does not trigger a backup.
		spinner_margenDch_cuerpo.addListener(SWT.Selection,listener_backUpDatos);
		spinner_margenInferior_cuerpo.addListener(SWT.Selection,listener_backUpDatos);

		spinner_margen_derecha.addListener(SWT.Selection,listener_backUpDatos);
		spinner_margen_inferior.addListener(SWT.Selection,listener_backUpDatos);
		spinner_margen_izquierda.addListener(SWT.Selection,listener_backUpDatos);
		spinner_margen_superior.addListener(SWT.Selection,listener_backUpDatos);

		spinner_alto.addListener(SWT.Selection, listener_backUpDatos);
		spinner_ancho.addListener(SWT.Selection, listener_backUpDatos);

		combo_formatos.addListener(SWT.Selection, listener_backUpDatos);
		combo_orientacion.addListener(SWT.Selection, listener_backUpDatos);
		spinner_margenIzq_cuerpo.addListener(SWT.Selection,listener_backUpDatos);

		spinner_margenSuperior_cuerpo.addListener(SWT.Selection,listener_backUpDatos);
		spinner_altoFila.addListener(SWT.Selection,listener_backUpDatos);
		spinner_altoFilaExtra.addListener(SWT.Selection,listener_backUpDatos);
		combo_formatosImpresionCampos.addListener(SWT.Selection,listener_backUpDatos);
		button_autoconfigurar.addListener(SWT.Selection, listener_backUpDatos);
		
		}

	/**
	 * Listener que actualiza el área de diseño de la pestaña de líneas del
	 * cuerpo
	 */
	Listener actualizarAreaDibujoTabEtiquetas = new Listener() {
		@Override
		public void handleEvent(Event event) {

			// The design area is as wide as the body and as tall as one normal row plus the extra
			// row. For example, rows of 0.50 and 0.30 cm give a height of 0.80 cm, and the normal
			// row height is passed separately.
			Float anchoMaximo = getAncho_cuerpo();

			Float altoMaximo = getAltoFilaExtra() + getAltoFila();

			PestanaConfiguracionLineasCuerpo disenioLinea = padre.pestanaConfigCuerpo;

			disenioLinea.modificarAreaDisenio(anchoMaximo, altoMaximo,getAltoFila(), 0f, 0f);
		}
	};

	// métodos de creación de componentes de diseño de la ventana
	private void crearGrupoBloques() {

		// Only the body group is built here; the default fonts group is added later by the
		// constructor.
		this.crearGrupoCuerpo(composite_contenedor);
	}

	// actualiza el dibujo de la hoja
	private void actualizarDibujoDocumento() {
		// Pushes all ten current measures into the preview. Body position is absolute on the page,
		// so the preview does not need to add the margins itself.
		documento.setAnchoHoja(this.getAncho());
		documento.setAltoHoja(this.getAlto());
		documento.setAnchoCuerpo(this.getAncho_cuerpo());
		documento.setPosicionXCuerpo(this.getPosX_cuerpo());
		documento.setAltoCuerpo(this.getAlto_cuerpo());
		documento.setPosicionYCuerpo(this.getPosY_cuerpo());
		documento.setMargenIzq(this.getMargen_izquierda());
		documento.setMargenDch(this.getMargen_derecha());
		documento.setMargenSup(this.getMargen_superior());
		documento.setMargenInf(this.getMargen_inferior());
	}

	// establece los valores de los controles a partir de la plantilla
	private void establecerValoresDePlantilla() {

		// spinner valor máximo
		this.establecerMaximosControles();

		// If the template's format or orientation text is not in the list, indexOf gives -1 and
		// the combo is left without a selection.
		combo_formatos.select(combo_formatos.indexOf(padre.plantilla.getFormato()));
		combo_orientacion.select(combo_orientacion.indexOf(padre.plantilla.getOrientacion()));
		// The page size is loaded before the margins. The body offset conversions below only need
		// template values, not these spinners.
		spinner_ancho.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getAnchoPaginaCM()));
		spinner_alto.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getAltoPaginaCM()));
		spinner_margen_izquierda.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getMargen_izquierdo_pag_CM()));
		spinner_margen_superior.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getMargen_superior_pag_CM()));
		spinner_margen_derecha.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getMargen_derecha_pag_CM()));
		spinner_margen_inferior.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getMargen_inferior_pag_CM()));
		// Turns the template's absolute body X into an offset from the left margin, the inverse of
		// getPosX_cuerpo. For example, X 1.50 with a 1.00 margin gives 0.50.
		spinner_margenIzq_cuerpo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner((padre.plantilla.getPosX_cuerpo() - padre.plantilla.getMargen_izquierdo_pag_CM())));
		// Same conversion on the vertical axis, using the top margin.
		spinner_margenSuperior_cuerpo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner((padre.plantilla.getPosY_cuerpo() - padre.plantilla.getMargen_superior_pag_CM())));
		// Row heights are loaded after establecerMaximosControles, whose limit is the template
		// body height, so they keep their value.
		spinner_altoFila.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getAltoLineaCM()));
		spinner_altoFilaExtra.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getAltoLineaExtraCM()));
		// Right gap = page width − body width − right margin − body X, the inverse of
		// getAncho_cuerpo. For example, 21.00 − 18.00 − 1.00 − 1.50 = 0.50.
		spinner_margenDch_cuerpo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner((padre.plantilla.getAnchoPaginaCM() - padre.plantilla.getAnchoCuerpoCM() - padre.plantilla.getMargen_derecha_pag_CM() - padre.plantilla.getPosX_cuerpo())));
		// Bottom gap computed the same way from page height, body height, bottom margin and body
		// Y.
		spinner_margenInferior_cuerpo.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner((padre.plantilla.getAltoPaginaCM() - padre.plantilla.getAltoCuerpoCM() - padre.plantilla.getMargen_inferior_pag_CM() - padre.plantilla.getPosY_cuerpo())));
		
		//impresion celdas
		combo_formatosImpresionCampos.select(alFormatosImpresionCampos.indexOf(padre.plantilla.getFormatoImpresionCampos()));
		
		// !Actualizar dibuja del documento
		this.actualizarDibujoDocumento();
		
		//actualizar el dibujo de las celdas
		
		if(padre.pestanaConfigCuerpo != null)
			padre.pestanaConfigCuerpo.modificarAreaDisenio(this.getAncho_cuerpo(), (this.getAltoFilaExtra() + this.getAltoFila()), this.getAltoFila(), 0f, 0f);

	}

	/**
	 * Coloca los valores máximos de los márgenes del cuerpo y de los altos de
	 * fila según las medidas de la plantilla
	 */
	private void establecerMaximosControles() {
		// Reads the template rather than the spinners, because it runs before the spinners hold
		// template values.
		float fAncho = padre.plantilla.getAnchoPaginaCM();
		float fAlto = padre.plantilla.getAltoPaginaCM();
		float fMargenIzq = padre.plantilla.getMargen_izquierdo_pag_CM();
		float fMargenDch = padre.plantilla.getMargen_derecha_pag_CM();
		float fMargenSup = padre.plantilla.getMargen_superior_pag_CM();
		float fMargenInf = padre.plantilla.getMargen_inferior_pag_CM();
		
		// Each body offset on its own is limited to the printable width. For example, 21.00 − 1.00
		// − 1.00 gives a maximum of 19.00 cm. The left-offset listener later narrows the right gap
		// using the actual left offset.
		spinner_margenIzq_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(fAncho - fMargenIzq - fMargenDch)); 
		spinner_margenSuperior_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(fAlto - fMargenSup- fMargenInf)); 
		spinner_margenDch_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(fAncho - fMargenIzq - fMargenDch)); 
		spinner_margenInferior_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(fAlto - fMargenSup- fMargenInf)); 
		// Row heights can be at most the template's body height.
		spinner_altoFila.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getAltoCuerpoCM()));
		spinner_altoFilaExtra.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(padre.plantilla.getAltoCuerpoCM()));
	
	}

	// ---------------------------------------------------------------
	// PESTAÑA CON CONTROLES
	// ---------------------------------------------------------------
	// creación de componentes

	// Crear el grupo de la página: dimensiones y márgenes
	private void crearGrupoPagina() {
		// grupo de documento
		Group groupPagina = new Group(composite_contenedor, SWT.SHADOW_IN);
		// Two equal columns put the dimensions subgroup and the margins subgroup side by side.
		groupPagina.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		groupPagina.setText(cadenasDocs.getString("STR_GRUPO_PAGINA").trim());
		groupPagina.setLayout(new GridLayout(2, true));

		// grupo de las propiedades internas del documento
		Group subGrupoPropiedadesPag = new Group(groupPagina,SWT.SHADOW_IN);
		subGrupoPropiedadesPag.setText(cadenasDocs.getString("STR_SUBGRUPO_DIMENSIONES_PAGINA").trim());
		subGrupoPropiedadesPag.setLayout(new GridLayout(2, true));
		subGrupoPropiedadesPag.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Formato
		Label label_formato = new Label(subGrupoPropiedadesPag, SWT.NONE);
		label_formato.setText(cadenasDocs.getString("STR_FORMATO").trim());

		// These exact texts are passed to FuncionesImpresion.getDimensionesHoja when a format is
		// chosen.
		combo_formatos = new Combo(subGrupoPropiedadesPag, SWT.NONE);
		combo_formatos.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		combo_formatos.add("A3");
		combo_formatos.add("A4");
		combo_formatos.add("A5");
		combo_formatos.add("B5 (JIS)");
		combo_formatos.add("Carta");
		combo_formatos.add("Oficio");

		
		combo_formatos.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				
				// setText fires no selection event, so the orientation listener's swap does not
				// run here. The orientation text is simply reset to "Vertical".
				combo_orientacion.setText("Vertical");
				Dimension dimension = FuncionesImpresion
						.getDimensionesHoja(combo_formatos.getText(), true);

				// Medidas reales de la hoja en mm
				float altoHojaMM = dimension.height;
				float anchoHojaMM = dimension.width;

				// Dimensions come in millimetres and are divided by 10 for centimetres; a 210 mm
				// width becomes 21.0 cm.
				spinner_ancho.setSelection( FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner((anchoHojaMM / 10)));
				spinner_alto.setSelection( FuncionesImpresionParametrizables .formateadorNumeroFloatSpinner((altoHojaMM / 10)));
				
				// Maxima are recomputed from the spinners just set. When a maximum drops below a
				// body offset, SWT pulls that offset down, which is why the preview is redrawn
				// afterwards.
				spinner_margenIzq_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getMargen_izquierda() - getMargen_derecha()));
				spinner_margenSuperior_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getMargen_superior() - getMargen_inferior()));
				spinner_margenDch_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getMargen_izquierda() - getMargen_derecha()));
				spinner_margenInferior_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getMargen_superior() - getMargen_inferior()));
				
				actualizarDibujoDocumento();
			}

		});
		// Added after the format listener, so the design area sees the new page size and any
		// clamped offsets.
		combo_formatos.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);

		// Orientacion
		Label label_orientacion = new Label(subGrupoPropiedadesPag, SWT.NONE);
		label_orientacion.setText(cadenasDocs.getString("STR_ORIENTACION").trim());									  

		combo_orientacion = new Combo(subGrupoPropiedadesPag, SWT.NONE);
		combo_orientacion.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		// Orientation is detected by comparing these literal texts in the listener below.
		combo_orientacion.add("Vertical");
		combo_orientacion.add("Horizontal");

		combo_orientacion.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {

				// si se está en una orientación errónea con respecto al ancho y
				// alto del papel, se invierten los valores
				float anchoHojaCM = Float.parseFloat(spinner_ancho.getText().replace(",","."));
				float altoHojaCM = Float.parseFloat(spinner_alto.getText().replace(",","."));

				// && binds tighter than ||. The size is swapped when "Vertical" has width greater
				// than height, or "Horizontal" has width less than height. For example, Horizontal
				// with 21.00 × 29.70 becomes 29.70 × 21.00; equal sides are never swapped.
				if (combo_orientacion.getText().equals("Vertical")	&& anchoHojaCM > altoHojaCM || combo_orientacion.getText().equals("Horizontal") && anchoHojaCM < altoHojaCM) {
					
					//invertir el ancho y alto de pagina
					spinner_ancho.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(altoHojaCM));
					spinner_alto.setSelection(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(anchoHojaCM));
				}

				// Recomputed after a possible swap, because width and height may have exchanged
				// roles.
				spinner_margenIzq_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getMargen_izquierda() - getMargen_derecha()));
				spinner_margenSuperior_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getMargen_superior() - getMargen_inferior()));
				spinner_margenDch_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getMargen_izquierda() - getMargen_derecha()));
				spinner_margenInferior_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getMargen_superior() - getMargen_inferior()));
				
				// !Actualizar dibuja del documento
				actualizarDibujoDocumento();	
			}

		});
		
		// Added after the swap listener, so the design area reads the final page size.
		combo_orientacion.addListener(SWT.Selection,	actualizarAreaDibujoTabEtiquetas);

		// Ancho
		Label label_ancho = new Label(subGrupoPropiedadesPag, SWT.NONE);
		label_ancho.setText(cadenasDocs.getString("STR_ANCHO").trim());									 

		spinner_ancho = new Spinner(subGrupoPropiedadesPag, SWT.BORDER);
		spinner_ancho.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		// With two digits, a selection of 2100 is shown and read as 21.00 cm, and an increment of
		// 10 steps by 0.10 cm.
		spinner_ancho.setDigits(I_DIGITOS);
		spinner_ancho.setMinimum(0);
		spinner_ancho.setMaximum(999000);
		spinner_ancho.setIncrement(10);

		// A width change only affects the horizontal body limits; the vertical ones are untouched.
		spinner_ancho.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				spinner_margenIzq_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getMargen_izquierda() - getMargen_derecha()));
				spinner_margenDch_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getMargen_izquierda() - getMargen_derecha()));
				
				// !Actualizar dibuja del documento
				actualizarDibujoDocumento();
			}

		});
		// Added after the maxima listener, so the design area reads body offsets after any
		// clamping.
		spinner_ancho.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);

		// Alto
		Label label_alto = new Label(subGrupoPropiedadesPag, SWT.NONE);
		label_alto.setText(cadenasDocs.getString("STR_ALTO").trim());									  

		spinner_alto = new Spinner(subGrupoPropiedadesPag, SWT.BORDER);
		spinner_alto.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		spinner_alto.setDigits(I_DIGITOS);
		spinner_alto.setMinimum(0);
		spinner_alto.setMaximum(999000);
		spinner_alto.setIncrement(10);
		// Here the design-area listener is added before the maxima listener. It therefore runs
		// first and reads the body offsets before any clamping from a smaller height.
		spinner_alto.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		spinner_alto.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {

				spinner_margenSuperior_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getMargen_superior() - getMargen_inferior()));
				spinner_margenInferior_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getMargen_superior() - getMargen_inferior()));

				// !Actualizar dibuja del documento
				actualizarDibujoDocumento();
			}

		});

		// grupo de margenes
		Group subGrupoMargenesPag = new Group(groupPagina,SWT.SHADOW_IN);
		subGrupoMargenesPag.setText(cadenasDocs.getString("STR_SUBGRUPO_MARGENES_PAGINA").trim());
		subGrupoMargenesPag.setLayout(new GridLayout(2, true));
		subGrupoMargenesPag.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// spinners para los margenes
		Label label_margen_izquierda = new Label(subGrupoMargenesPag, SWT.NONE);
		label_margen_izquierda.setText(cadenasDocs.getString("STR_MARGEN_IZQUIERDA").trim());

		// Each margin can go from 0.00 to 20.00 cm in 0.10 cm steps.
		spinner_margen_izquierda = new Spinner(subGrupoMargenesPag, SWT.BORDER);
		spinner_margen_izquierda.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,true, true));
		spinner_margen_izquierda.setDigits(I_DIGITOS);
		spinner_margen_izquierda.setMinimum(0);
		spinner_margen_izquierda.setMaximum(2000);
		spinner_margen_izquierda.setIncrement(10);

		spinner_margen_izquierda.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		// The left margin reduces the printable width, so both horizontal body offset limits are
		// refreshed.
		spinner_margen_izquierda.addListener(SWT.Selection,new Listener() {
					@Override
					public void handleEvent(Event event) {
	
						spinner_margenIzq_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getMargen_izquierda() - getMargen_derecha()));

						spinner_margenDch_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getMargen_izquierda() - getMargen_derecha()));

						// !Actualizar dibuja del documento
						actualizarDibujoDocumento();
					}

				});

		// margen derecha
		Label label_margen_derecha = new Label(subGrupoMargenesPag, SWT.NONE);
		label_margen_derecha.setText(cadenasDocs.getString("STR_MARGEN_DERECHA").trim());

		spinner_margen_derecha = new Spinner(subGrupoMargenesPag, SWT.BORDER);
		spinner_margen_derecha.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,true, true));
		spinner_margen_derecha.setDigits(I_DIGITOS);
		spinner_margen_derecha.setMinimum(0);
		spinner_margen_derecha.setMaximum(2000);
		spinner_margen_derecha.setIncrement(10);

		spinner_margen_derecha.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		
		// Same recalculation as for the left margin, since the printable width depends on both
		// margins.
		spinner_margen_derecha.addListener(SWT.Selection,new Listener() {
							@Override
							public void handleEvent(Event event) {
		
								spinner_margenIzq_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getMargen_izquierda() - getMargen_derecha()));

								spinner_margenDch_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getMargen_izquierda() - getMargen_derecha()));
		
								// !Actualizar dibuja del documento
								actualizarDibujoDocumento();
							}	
						});

		// margen superior
		Label label_margen_superior = new Label(subGrupoMargenesPag, SWT.NONE);
		label_margen_superior.setText(cadenasDocs.getString("STR_MARGEN_SUPERIOR").trim());

		spinner_margen_superior = new Spinner(subGrupoMargenesPag, SWT.BORDER);
		spinner_margen_superior.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,true, true));
		spinner_margen_superior.setDigits(I_DIGITOS);
		spinner_margen_superior.setMinimum(0);
		spinner_margen_superior.setMaximum(2000);
		spinner_margen_superior.setIncrement(10);

		spinner_margen_superior.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);

		// The top margin reduces the printable height, so both vertical body offset limits are
		// refreshed.
		spinner_margen_superior.addListener(SWT.Selection,new Listener() {
							@Override
							public void handleEvent(Event event) {
								
								spinner_margenSuperior_cuerpo.setMaximum( FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getMargen_superior() - getMargen_inferior()));

								spinner_margenInferior_cuerpo.setMaximum( FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getMargen_superior() - getMargen_inferior()));
		
								// !Actualizar dibuja del documento
								actualizarDibujoDocumento();
							}

						});

		// margen inferior
		Label label_margen_inferior = new Label(subGrupoMargenesPag, SWT.NONE);
		label_margen_inferior.setText(cadenasDocs.getString("STR_MARGEN_INFERIOR").trim());

		spinner_margen_inferior = new Spinner(subGrupoMargenesPag, SWT.BORDER);
		spinner_margen_inferior.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, true));
		spinner_margen_inferior.setDigits(I_DIGITOS);
		spinner_margen_inferior.setMinimum(0);
		spinner_margen_inferior.setMaximum(2000);
		spinner_margen_inferior.setIncrement(10);

		spinner_margen_inferior.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);

		// Same vertical recalculation as for the top margin.
		spinner_margen_inferior.addListener(SWT.Selection,new Listener() {	
							@Override
							public void handleEvent(Event event) {
		
								spinner_margenInferior_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getMargen_superior() - getMargen_inferior()));	
								
								spinner_margenSuperior_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getMargen_superior() - getMargen_inferior()));
		
								// !Actualizar dibuja del documento
								actualizarDibujoDocumento();
							}

						});

	}

	/**
	 * Crear el grupo de los margenes internos
	 */
	private void crearGrupoCuerpo(Composite general) {
		// grupo del cuerpo
		Group groupCuerpo = new Group(general, SWT.SHADOW_IN);
		// Two equal columns: the body controls on the left and the preview with its legend on the
		// right.
		groupCuerpo.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		groupCuerpo.setText(cadenasDocs.getString("STR_GRUPO_CUERPO").trim());
		groupCuerpo.setLayout(new GridLayout(2, true));

		// contenedor de los spinners y sus labels
		Composite composite_prop = new Composite(groupCuerpo, SWT.NONE);
		composite_prop.setLayout(new GridLayout(2, true));

		// margen derecho del cuerpo
		Label label_margenXcuerpo = new Label(composite_prop, SWT.NONE);
		label_margenXcuerpo.setText(cadenasDocs.getString("STR_ANCHO_CUERPO").trim());

		// Its label uses the body width string, but the value is the gap to the right margin;
		// getAncho_cuerpo subtracts it to get the width.
		spinner_margenDch_cuerpo = new Spinner(composite_prop, SWT.BORDER);
		spinner_margenDch_cuerpo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,true, true));
		spinner_margenDch_cuerpo.setDigits(I_DIGITOS);
		spinner_margenDch_cuerpo.setMinimum(0);
		// No maximum is set here. It is set at the end of the controls, once the body X spinners
		// exist.
		spinner_margenDch_cuerpo.setIncrement(10);

		// !Actualizar dibuja del documento
		spinner_margenDch_cuerpo.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);

		// Only redraws the preview. Its maximum depends on the left offset, not the other way
		// round.
		spinner_margenDch_cuerpo.addListener(SWT.Selection,new Listener() {
							@Override
							public void handleEvent(Event event) {
								// !Actualizar dibuja del documento
								actualizarDibujoDocumento();
							}

						});

		// margen inferior del cuerpo
		Label label_margenYcuerpo = new Label(composite_prop, SWT.NONE);
		label_margenYcuerpo.setText(cadenasDocs.getString("STR_ALTO_CUERPO").trim());

		// Its label uses the body height string, but the value is the gap to the bottom margin.
		spinner_margenInferior_cuerpo = new Spinner(composite_prop, SWT.BORDER);
		spinner_margenInferior_cuerpo.setLayoutData(new GridData(SWT.FILL,SWT.CENTER, true, true));
		spinner_margenInferior_cuerpo.setDigits(I_DIGITOS);
		spinner_margenInferior_cuerpo.setMinimum(0);
		spinner_margenInferior_cuerpo.setIncrement(10);

		spinner_margenInferior_cuerpo.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);

		spinner_margenInferior_cuerpo.addListener(SWT.Selection,new Listener() {	
							@Override
							public void handleEvent(Event event) {
							
								// The bottom gap changes the body height, so both row-height
								// limits follow it. For example, a body of 27.70 − 2.00 = 25.70 cm
								// caps each row at 25.70.
								spinner_altoFila.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto_cuerpo()));
								spinner_altoFilaExtra.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto_cuerpo()));
								actualizarDibujoDocumento();
							}

						});

		// margen izquierdo del cuerpo (posición X)
		Label labelmargen_izquierda = new Label(composite_prop, SWT.NONE);
		labelmargen_izquierda.setText(cadenasDocs.getString("STR_POS_X_CUERPO").trim());

		spinner_margenIzq_cuerpo = new Spinner(composite_prop, SWT.BORDER);
		spinner_margenIzq_cuerpo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER,true, true));
		spinner_margenIzq_cuerpo.setDigits(I_DIGITOS);
		spinner_margenIzq_cuerpo.setMinimum(0);
		// Works at this point only because crearGrupoPagina has already created the page spinners.
		spinner_margenIzq_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho()- getMargen_izquierda() - getMargen_derecha()));
		spinner_margenIzq_cuerpo.setIncrement(10);

		spinner_margenIzq_cuerpo.addListener(SWT.Selection,new Listener() {
							@Override
							public void handleEvent(Event event) {

								// Limits the right gap to page width − absolute body X − right
								// margin, which keeps the body width at zero or more. For example,
								// 21.00 − 1.50 − 1.00 gives 18.50.
								spinner_margenDch_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getPosX_cuerpo()	- getMargen_derecha()));

								actualizarDibujoDocumento();
							}				      
						});

		// margen superior del cuerpo (posición Y)
		Label label_margenSuperior = new Label(composite_prop, SWT.NONE);
		label_margenSuperior.setText(cadenasDocs.getString("STR_POS_Y_CUERPO").trim());

		spinner_margenSuperior_cuerpo = new Spinner(composite_prop, SWT.BORDER);
		spinner_margenSuperior_cuerpo.setLayoutData(new GridData(SWT.FILL,SWT.CENTER, true, true));
		spinner_margenSuperior_cuerpo.setDigits(I_DIGITOS);
		spinner_margenSuperior_cuerpo.setMinimum(0);
		// Limited to the printable height when created; the top-offset listener narrows the bottom
		// gap later.
		spinner_margenSuperior_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getMargen_superior()- getMargen_inferior()));
		spinner_margenSuperior_cuerpo.setIncrement(10);

		spinner_margenSuperior_cuerpo.addListener(SWT.Selection,new Listener() {
							@Override
							public void handleEvent(Event event) {
		
								// Vertical counterpart: the bottom gap can be at most page height
								// − absolute body Y − bottom margin.
								spinner_margenInferior_cuerpo.setMaximum( FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto() - getPosY_cuerpo() - getMargen_inferior()));

								actualizarDibujoDocumento();
							}

						});

		// Altura Fila
		Label label_altoFila = new Label(composite_prop, SWT.NONE);
		label_altoFila.setText(cadenasDocs.getString("STR_ALTO_FILA").trim());

		spinner_altoFila = new Spinner(composite_prop, SWT.BORDER);
		spinner_altoFila.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,true));
		spinner_altoFila.setDigits(I_DIGITOS);
		spinner_altoFila.setMinimum(0);
		// getAlto_cuerpo already works here because the body Y and bottom-gap spinners were
		// created above.
		spinner_altoFila.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto_cuerpo()));
		spinner_altoFila.setIncrement(10);
		spinner_altoFila.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);

		// Altura Fila extra
		Label label_altoFilaParrafo = new Label(composite_prop, SWT.NONE);
		label_altoFilaParrafo.setText(cadenasDocs.getString("STR_ALTO_FILA_EXTRA").trim());

		spinner_altoFilaExtra = new Spinner(composite_prop, SWT.BORDER);
		spinner_altoFilaExtra.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true,true));
		spinner_altoFilaExtra.setDigits(I_DIGITOS);
		spinner_altoFilaExtra.setMinimum(0);
		// Shares the same limit as the normal row: the current body height.
		spinner_altoFilaExtra.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto_cuerpo()));
		spinner_altoFilaExtra.setIncrement(10);
		spinner_altoFilaExtra.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);

		// Set now that the body X can be read; uses the same formula as the left-offset listener.
		spinner_margenDch_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAncho() - getMargen_derecha() - getPosX_cuerpo()));

		// label y combo formato impresion celdas
		Label label_formatoImpresionEtiquetas = new Label(composite_prop,SWT.NONE);
		label_formatoImpresionEtiquetas.setText(cadenasDocs.getString("STR_FORMATO_IMPRESION_CAMPOS").trim());

		combo_formatosImpresionCampos = new Combo(composite_prop, SWT.NONE);
		combo_formatosImpresionCampos.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true));

		alFormatosImpresionCampos = new ArrayList<String>();

		// Each combo item is paired with an internal value added to the list at the same position,
		// so index 0 is always the full-text format.
		combo_formatosImpresionCampos.add(cadenasParams.getString("STR_TEXTO_COMPLETO").trim());
		alFormatosImpresionCampos.add("Imprimir el texto completo");

		combo_formatosImpresionCampos.add(cadenasParams.getString("STR_CORTAR_LINEA").trim());
		alFormatosImpresionCampos.add("Imprimir linea de texto cortada");

		combo_formatosImpresionCampos.add(cadenasParams.getString("STR_DIVIDIR_TEXTO").trim());
		alFormatosImpresionCampos.add("Imprimir diviviendo texto en lineas");

		button_autoconfigurar = new Button(composite_prop, SWT.PUSH);
		button_autoconfigurar.setText(cadenasDocs.getString("STR_RESTAURAR_VALORES").trim());
		// Spans both columns of the body controls and sits at the right.
		button_autoconfigurar.setLayoutData(new GridData( SWT.RIGHT, SWT.CENTER, true, true, 2, 1));
		
		button_autoconfigurar.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {

				// restaura los valores por defecto del cuerpo
				spinner_margenIzq_cuerpo.setSelection( FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0f));
				spinner_margenSuperior_cuerpo.setSelection( FuncionesImpresionParametrizables .formateadorNumeroFloatSpinner(0.0f));

				// Limits are computed before the gaps are set, so that a gap of 0 stays within
				// range.
				spinner_margenInferior_cuerpo.setMaximum( FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner((getAlto() - getPosY_cuerpo() - getMargen_inferior())));
				spinner_margenDch_cuerpo.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner((getAncho() - getPosX_cuerpo() - getMargen_derecha())));
				spinner_margenDch_cuerpo.setSelection( FuncionesImpresionParametrizables .formateadorNumeroFloatSpinner(0.0f));
				spinner_margenInferior_cuerpo.setSelection( FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0f));
				// Runs after the bottom gap is zeroed, so the body fills the printable height. The
				// default row is a tenth of it; for example, 27.70 cm gives 2.77 cm.
				spinner_altoFila.setSelection( FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(getAlto_cuerpo()/ 10f));
				// These setSelection calls fire no selection events, so none of the per-spinner
				// listeners run during the reset; the preview is redrawn explicitly below.
				spinner_altoFilaExtra.setSelection( FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(0.0f));
				combo_formatosImpresionCampos.select( alFormatosImpresionCampos.indexOf("Imprimir el texto completo"));

				// !Actualizar dibuja del documento
				actualizarDibujoDocumento();

			}
		});
 		
		// grupo de previsualizacion
		Group groupPrevisualizacion = new Group(groupCuerpo, SWT.SHADOW_IN);
		groupPrevisualizacion.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true, true));
		groupPrevisualizacion.setText(cadenasDocs.getString("STR_GRUPO_PREVISUALIZACION").trim());
		// Two columns: the preview drawing and its colour legend.
		groupPrevisualizacion.setLayout(new GridLayout(2, true));

		// creación del dibujo de previsualización
		documento = new HojaDocumento(groupPrevisualizacion, 100, 150,
				this.getAncho(), this.getAlto(), this.getMargen_izquierda(),
				this.getMargen_derecha(), this.getMargen_superior(),
				this.getMargen_inferior(), this.getAncho_cuerpo(),
				this.getAlto_cuerpo(), this.getPosX_cuerpo(),
				this.getPosY_cuerpo());

		// The preview takes its initial geometry from the getters. Later edits reach it only
		// through actualizarDibujoDocumento.
		documento.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true,true));

		// leyenda
		Composite composite_leyenda = new Composite(groupPrevisualizacion,SWT.NONE);
		// One column, so the three swatch labels stack vertically.
		composite_leyenda.setLayoutData(new GridData(SWT.FILL, SWT.FILL,true, true));
		composite_leyenda.setLayout(new GridLayout(1, true));


		// LEYENDAS 		
		// Zona no imprimible
		final Image image_zonaNoImprimible = new Image(Display.getCurrent(),16,16);
		// Each legend swatch is a 16×16 image filled with a colour from RegistroColores and
		// outlined in black.
		GC gc = new GC(image_zonaNoImprimible);
		gc.setBackground(RegistroColores.getColor("color_zona_no_imprimible"));
		gc.fillRectangle(image_zonaNoImprimible.getBounds());
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		gc.drawRectangle(image_zonaNoImprimible.getBounds());
		gc.dispose();
		
		CLabel clabel_zonaNoEscribible = new CLabel(composite_leyenda, SWT.NONE);
		clabel_zonaNoEscribible.setText(cadenasDocs.getString("STR_ZONA_NO_ESCRIBIBLE").trim());
		// The CLabel shows the swatch next to the localized name of the zone it stands for.
		clabel_zonaNoEscribible.setImage(image_zonaNoImprimible);
		
		// Cabecera y pie
		final Image image_zonaCabecera = new Image(Display.getCurrent(),16,16);
		gc = new GC(image_zonaCabecera);
		// Colour for the header and footer zone shown in the preview.
		gc.setBackground(RegistroColores.getColor("color_cabecera_pie"));
		gc.fillRectangle(image_zonaCabecera.getBounds());
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		gc.drawRectangle(image_zonaNoImprimible.getBounds());
		gc.dispose();
	
		CLabel clabel_zonaCabecera = new CLabel(composite_leyenda, SWT.NONE);
		clabel_zonaCabecera.setText(cadenasDocs.getString("STR_ZONA_CABECERA_PIE").trim());
		clabel_zonaCabecera.setImage(image_zonaCabecera);

		// Cuerpo
		final Image image_zonaCuerpo = new Image(Display.getCurrent(),16,16);
		gc = new GC(image_zonaCuerpo);
		// Colour for the body zone shown in the preview.
		gc.setBackground(RegistroColores.getColor("color_cuerpo"));
		gc.fillRectangle(image_zonaCuerpo.getBounds());
		gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_BLACK));
		gc.drawRectangle(image_zonaNoImprimible.getBounds());
	
		CLabel clabel_zonaCuerpo = new CLabel(composite_leyenda, SWT.NONE);
		clabel_zonaCuerpo.setText(cadenasDocs.getString("STR_ZONA_CUERPO").trim());
		clabel_zonaCuerpo.setImage(image_zonaCuerpo);
		
		// DisposeListener para liberar las imagenes al salir
		composite_contenedor.addDisposeListener(new DisposeListener() {
			// Images are not widgets, so they are freed explicitly when the tab container is
			// disposed.
			@Override
			public void widgetDisposed(DisposeEvent e) {
				//liberar las imagenes al salir
				image_zonaNoImprimible.dispose();
				image_zonaCabecera.dispose();
				image_zonaCuerpo.dispose();
			}});
		gc.dispose();
		// Fin LEYENDA
		
		
		
		button_imprimirMedidas = new Button(groupPrevisualizacion, SWT.PUSH);
		// Spans both preview columns and sits at the right.
		button_imprimirMedidas.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER,true, true, 2, 1));
		button_imprimirMedidas.setText(cadenasDocs.getString("STR_IMPRIMIR_MEDIDAS").trim());

		button_imprimirMedidas.addListener(SWT.Selection, new Listener() {

			// The dialog gets the current control values, not the saved template values. Only the
			// header and footer fields come from the parent's template.
			public void handleEvent(Event event) {

				// !Se le pasan las medidas actuales de la página y del cuerpo
				new DialogoImpresionMedidasDocParametrizable(
						PestanaConfiguracionPaginaDocParametrizable.this,
						getAncho(),	getAlto(), getMargen_izquierda(),
						getMargen_derecha(), getMargen_superior(),
						getMargen_inferior(), getAncho_cuerpo(), getAlto_cuerpo(),
						getPosX_cuerpo(), getPosY_cuerpo(), getAltoFila(),
						padre.plantilla.getCamposCabeceraPie()).lanzar();
			}

		});

	}

// ---------------------------------------------------------------
// METODOS AUXILIARES

	// Getters que obtienen los datos de las variables

	// y las convierten según convenga

	public Float getMargen_izquierda() {
		// Each getter divides the spinner's integer selection by 10² to get centimetres; a
		// selection of 150 gives 1.50.
		return new Float((double) spinner_margen_izquierda.getSelection() / Math.pow(10, I_DIGITOS));
	}

	public Float getMargen_derecha() {
		return new Float((double) spinner_margen_derecha.getSelection() / Math.pow(10, I_DIGITOS));

	}

	public Float getMargen_superior() {
		return new Float((double) spinner_margen_superior.getSelection() / Math.pow(10, I_DIGITOS));
	}

	public Float getMargen_inferior() {
		return new Float((double) spinner_margen_inferior.getSelection() / Math.pow(10, I_DIGITOS));
	}

	public Float getAncho_cuerpo() {
		// Body width = page width − absolute body X − right margin − right gap. For example, 21.00
		// − 1.50 − 1.00 − 0.50 = 18.00.
		return this.getAncho() - this.getPosX_cuerpo() - this.getMargen_derecha()
				- new Float((double) spinner_margenDch_cuerpo.getSelection() / Math.pow(10, I_DIGITOS));

	}

	public Float getAlto_cuerpo() {
		// Body height = page height − absolute body Y − bottom margin − bottom gap, the vertical
		// counterpart of getAncho_cuerpo.
		return this.getAlto() - this.getPosY_cuerpo() - this.getMargen_inferior()	
			- new Float((double) spinner_margenInferior_cuerpo.getSelection()/ Math.pow(10, I_DIGITOS));
	}

	public Float getPosX_cuerpo() {
		// Absolute body X = left offset + left margin. The integer sum is divided by a double; for
		// example, (50 + 100) / 100 = 1.50.
		return new Float((spinner_margenIzq_cuerpo.getSelection() 
				+ spinner_margen_izquierda.getSelection()) / Math.pow(10, I_DIGITOS));
	}

	public Float getPosY_cuerpo() {
		// Absolute body Y = top offset + top margin, computed the same way.
		return new Float((spinner_margenSuperior_cuerpo.getSelection()
				+ spinner_margen_superior.getSelection()) / Math.pow(10, I_DIGITOS));
	}

	public String getFormato() {
		// Returns the combo text, which the template stores and later matches with indexOf.
		return this.combo_formatos.getText();
	}

	public String getOrientacion() {
		return this.combo_orientacion.getText();
	}

	public Float getAncho() {
		// Page width in centimetres; 2100 gives 21.00.
		return new Float((double) spinner_ancho.getSelection() / Math.pow(10,I_DIGITOS));
	}

	public Float getAlto() {
		return new Float((double) spinner_alto.getSelection() / Math.pow(10,I_DIGITOS));
	}

	public Float getAnchoPagEfectivo() {
		// Printable width between the page margins; for example, 21.00 − 1.00 − 1.00 = 19.00.
		return this.getAncho() - this.getMargen_derecha()
				- this.getMargen_izquierda();

	}

	public Float getAltoPagEfectivo() {
		// Printable height between the top and bottom margins.
		return this.getAlto() - this.getMargen_inferior()
				- this.getMargen_superior();

	}

	public Float getAltoFila() {
		// Normal row height in centimetres, also sent to the body-lines design area.
		return new Float((double) spinner_altoFila.getSelection() / Math.pow(10, I_DIGITOS));
	}

	public Float getAltoFilaExtra() {
		return new Float((double) spinner_altoFilaExtra.getSelection() / Math.pow(10, I_DIGITOS));
	}

	/**
	 * Devuelve el formato de impresión de las celdas, segun la selección del
	 * combobox de formatos de impresión
	 */
	public String getFormatosImpresionCeldas() {
		// With no item selected, getSelectionIndex returns -1 and the template's format is kept.
		int indice = combo_formatosImpresionCampos.getSelectionIndex();
		if (indice < 0)
			return padre.plantilla.getFormatoImpresionCampos();
		return alFormatosImpresionCampos.get(indice);
	}

	// método de devuelve el shell
	public Shell getVentana() {
		// The shell belongs to the parent window, so dialogs opened from this tab attach to it.
		return padre.getShell();
	}

	public VentanaGestionDocParametrizables getVentanaGestionPadre() {
		return padre;
	}

	public void recargarValoresDePlantilla() {
		// Public entry point for the parent to reapply its template after replacing or changing
		// it.
		this.establecerValoresDePlantilla();
	}

	/**
	 * Crea el componente inferior del modo configuración
	 */
	private void crearComponenteInferior() {
		
		// Added after the default fonts group, so it appears last in the tab's column.
		composite_inferior = new Composite(composite_contenedor, SWT.NONE);
		
		GridLayout layout = new GridLayout(1, false);
		composite_inferior.setLayout(layout);
		composite_inferior.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		
		
		//botón que activa el "Modo Reverso"
		button_activarReverso = new Button(composite_inferior, SWT.CHECK);
		button_activarReverso.setText(cadenasDocs.getString("STR_BOTON_ACTIVAR_REVERSO").trim());
		button_activarReverso.pack();
		// The new state is decided by padre.pestanaConfigReverso.isReversoActivo(), not by the
		// checkbox. setBotonReverso lets the parent keep the checkbox in step.
		button_activarReverso.addListener(SWT.Selection, new Listener() {
		
			@Override
			public void handleEvent(Event event) {
				if (padre.pestanaConfigReverso.isReversoActivo())
				{
					//deactivar boton
					padre.setConfiguracionReverso(false);
				}
				else
				{
					//activar boton
					padre.setConfiguracionReverso(true);
				}
			}
		});

		
		//botón que activa el "Modo Debug"
		button_modoDebug = new Button(composite_inferior, SWT.CHECK);
		button_modoDebug.setText(cadenasDocs.getString("STR_BOTON_MODO_DEBUG").trim());
		button_modoDebug.pack();
		// Only flips bModoDebug; the parent is not notified.
		button_modoDebug.addListener(SWT.Selection, new Listener() {
		
			@Override
			public void handleEvent(Event event) {
				if (bModoDebug)
				{	
					//deactivar boton
					bModoDebug=false;
				}
				else
				{
					//activar boton
					bModoDebug=true;
				}
			}
		});

	}
	
	
	/**
	 * Establece el estado del botón que activa la configuración del reverso
	 * @param estado
	 */
	public void setBotonReverso(boolean estado)
	{
		// Changes only the visual state. Programmatic setSelection fires no event, so the reverse
		// configuration is not toggled.
		button_activarReverso.setSelection(estado);
		
	}
	
	/**
	 * Establece el botón que activa el modo Debug
	 * @param estado
	 */
	public void setBotonModoDebug(boolean estado)
	{
		// Changes the checkbox without touching bModoDebug.
		button_modoDebug.setSelection(estado);
		
	}
	
	/**
	 * Obtiene el estado del modo Debug
	 */
	public boolean getModoDebug()
	{
		// Reads the checkbox state, which both clicks and setBotonModoDebug update.
		return button_modoDebug.getSelection();
	}
	

}
