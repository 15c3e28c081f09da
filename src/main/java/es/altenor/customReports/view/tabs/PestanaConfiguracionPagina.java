/*
 * Builds the page-setup tab of the label management window and keeps it in step with the shared
 * template padre.plantilla and with padre.pestanaConfigEtiqueta. It has one group for page format,
 * size, orientation, continuous paper and page margins, and one for the label grid (rows, columns,
 * gaps between labels, field print format) with a HojaEtiquetas preview. The constructor builds
 * both groups, fills the controls from padre.plantilla, adds the default-font group and only then
 * hooks a listener that calls padre.backUpDatosImpresion on each change. Decimal spinners store
 * integers scaled by 10^DIGITOS, and the Float getters divide back, so every computation and every
 * value written to plantilla uses the decimal value. Changes flow out two ways:
 * actualizarAreaDibujoTabEtiquetas sends the space left for one label to the label-design tab, and
 * actualizarDibujoDocumento copies page size and margins into the template before asking that tab
 * to redraw.
 */
package es.altenor.customReports.view.tabs;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesImpresion;
import es.altenor.customReports.controller.FuncionesImpresionParametrizables;
import es.altenor.customReports.view.DialogoImpresionMedidasEtiquetas;
import es.altenor.customReports.view.SeleccionFuentesDefectoParametrizacion;
import es.altenor.customReports.view.ShellVentanaIndependiente;
import es.altenor.customReports.view.VentanaGestionEtiquetas;
import es.altenor.customReports.view.components.HojaEtiquetas;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.ResourceBundle;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Spinner;

/**
 * The widgets are the only store of the current values; every getter reads the live control, so
 * nothing here has to be kept in sync by hand.
 */
public class PestanaConfiguracionPagina {

	/**
	 * With 2 digits a spinner selection of 150 is shown as 1.50, and each Float getter divides by
	 * 10^2 to return 1.5.
	 */
	private final int DIGITOS = 2; //Los puntos decimales que van a estar en los Spinner
	
	private Composite contenedor;
	
	/**
	 * Preview grid; its rows, columns and continuous-paper flag are pushed to it by the listeners
	 * and by establecerValoresDePlantilla.
	 */
	private HojaEtiquetas etiquetas;
	
	private Spinner filas;
	private Spinner columnas;
	private Spinner margen_horizontal;
	private Spinner margen_vertical;
	
	private Spinner margen_izquierda;
	private Spinner margen_derecha;
	private Spinner margen_superior;
	private Spinner margen_inferior;
	/**
	 * Created without SWT.READ_ONLY, so getFormato returns the combo's text, and the branches
	 * below compare that text with the literal "Personalizado".
	 */
	private Combo formatos;
	private Spinner ancho;
	private Spinner alto;
	private Button papelContinuo;
	private Button modoApaisado;
	
	private Button button_imprimirMedidas;
	    
    /**
     * Both bundles are loaded per instance; getBundle throws MissingResourceException if a bundle
     * is absent, and every key below is read with getString and trimmed.
     */
    ResourceBundle cadenas = ResourceBundle.getBundle(
    		"es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas");
		
    ResourceBundle cadenasDoc = ResourceBundle.getBundle(
    		"es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");

	private Combo combo_formatosImpresionCampos;
	/**
	 * Parallel to the items of combo_formatosImpresionCampos: the combo shows translated labels
	 * while this list holds, at the same index, the fixed string stored in the template.
	 */
	private ArrayList<String> alFormatosImpresionCampos;
	
	private VentanaGestionEtiquetas padre;
	
	/**
	 * Kept as a field because field initializers run before the constructor body, so it already
	 * exists when aniadirListenerBackUp attaches it.
	 */
	Listener listener_backUpDatos = new Listener(){
		public void handleEvent(Event event) {padre.backUpDatosImpresion();}};
	
	/**
	 * Attaches the backup listener to the twelve spinners and combos; it is registered after every
	 * other listener on those controls, so the backup runs last on each event and sees values
	 * already updated.
	 */
	private void aniadirListenerBackUp(){
		filas.addListener(SWT.Selection,listener_backUpDatos);
		columnas.addListener(SWT.Selection,listener_backUpDatos);
		margen_derecha.addListener(SWT.Selection,listener_backUpDatos);
		margen_horizontal.addListener(SWT.Selection,listener_backUpDatos);
		margen_inferior.addListener(SWT.Selection,listener_backUpDatos);
		margen_izquierda.addListener(SWT.Selection,listener_backUpDatos);
		margen_superior.addListener(SWT.Selection,listener_backUpDatos);
		margen_vertical.addListener(SWT.Selection,listener_backUpDatos);
		alto.addListener(SWT.Selection,listener_backUpDatos);
		ancho.addListener(SWT.Selection,listener_backUpDatos);
		formatos.addListener(SWT.Selection,listener_backUpDatos);
		combo_formatosImpresionCampos.addListener(SWT.Selection,listener_backUpDatos);
	}
	
	/**
	 * The steps must keep this order: both groups must exist before establecerValoresDePlantilla
	 * touches their widgets, and aniadirListenerBackUp dereferences every spinner and combo.
	 */
	public PestanaConfiguracionPagina(Composite contenedor, VentanaGestionEtiquetas padre){
		 this.padre = padre;
		
		this.contenedor=contenedor;
		
		// One column, so the page group, the label group and the default-font group stack
		// vertically in creation order.
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		layout.horizontalSpacing = 10;
		layout.verticalSpacing = 20;
		contenedor.setLayout(layout);
				
		//crea el group de la página y el de etiquetas, que engloba otros dos:
		//Configurar y Previsualización para imprimir por etiquetas
		crearGrupoPagina();
		// The page group's listeners use etiquetas, which is only created here; that works because
		// they run on user events, after construction has finished.
		crearGrupoEtiqueta();
		
		//carga en los controles los valores guardados en la plantilla
		establecerValoresDePlantilla();

		// Added after the two groups so it appears below them.
		SeleccionFuentesDefectoParametrizacion.crearGrupoFuentesDefecto(contenedor,
				Parametrizador.TipoDocumento.ETIQUETAS);
		
		// Programmatic setSelection and select calls in establecerValoresDePlantilla raise no SWT
		// Selection events, so loading the template does not trigger a backup.
		aniadirListenerBackUp();
		
		// The timer listener is attached to the tab's shell only when isCliente64 returns true.
		if(ConectorCustomReports.isCliente64())
			ConectorCustomReports.addListenerTemporizador(contenedor.getShell());
	}
	
	private void crearGrupoEtiqueta(){

		//GRUPO PARA CONFIGURAR LAS ETIQUETAS
    	Group groupEtiquetas = new Group(contenedor, SWT.SHADOW_IN);
    	groupEtiquetas.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    	groupEtiquetas.setText(cadenas.getString("STR_GRUPO_ETIQUETAS").trim());
        groupEtiquetas.setLayout(new GridLayout(2, false));
        
        //Group subGrupoConfiguracion con una matriz de 2 columnas
    	Group subGrupoConfiguracion = new Group(groupEtiquetas, SWT.SHADOW_IN);
    	subGrupoConfiguracion.setText(cadenas.getString("STR_SUBGRUPO_CONFIGURACION").trim());
    	subGrupoConfiguracion.setLayout(new GridLayout(2, true));
    	subGrupoConfiguracion.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    	Label labelFilas= new Label(subGrupoConfiguracion, SWT.NONE);
		labelFilas.setText(cadenas.getString("STR_FILAS").trim());
		//Introducir filas como número entero, mínimo 1
		filas = new Spinner (subGrupoConfiguracion, SWT.BORDER);
		filas.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true, true));
		filas.setMinimum(1);
		filas.setIncrement(1);
		
		Label labelColumnas = new Label(subGrupoConfiguracion, SWT.NONE);
		labelColumnas.setText(cadenas.getString("STR_COLUMNAS").trim());
		//Introducir columnas como número entero, mínimo 1
		columnas = new Spinner (subGrupoConfiguracion, SWT.BORDER);
		columnas.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true, true));
		columnas.setMinimum(1);
		columnas.setIncrement(1);
		
		// Resizes the preview grid; added before the area listener, so the grid is updated before
		// the label area is sent to the design tab.
		Listener eventoSpiner = new Listener(){public void handleEvent(Event event) {
			etiquetas.modificarFilasYColumnas(filas.getSelection(), columnas.getSelection());}};
		filas.addListener(SWT.Selection, eventoSpiner);
		filas.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		columnas.addListener(SWT.Selection, eventoSpiner);
		columnas.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
			
		Label labelMargen_h = new Label(subGrupoConfiguracion, SWT.NONE);
		labelMargen_h.setText(cadenas.getString("STR_MARGEN_HORIZONTAL_ETIQUETAS").trim());

		margen_horizontal = new Spinner (subGrupoConfiguracion, SWT.BORDER);
		margen_horizontal.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true, true));
		// Maximum 999*1000 with 2 digits shows up to 9990.00; the increment of 10 steps by 0.10.
		margen_horizontal.setDigits(DIGITOS);
		margen_horizontal.setMinimum(0);
		margen_horizontal.setMaximum(999*1000);
		margen_horizontal.setIncrement(10);
		margen_horizontal.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		
		Label labelMargen_v = new Label(subGrupoConfiguracion, SWT.NONE);
		labelMargen_v.setText(cadenas.getString("STR_MARGEN_VERTICAL_ETIQUETAS").trim());

		margen_vertical = new Spinner (subGrupoConfiguracion, SWT.BORDER);
		margen_vertical.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true, true));
		margen_vertical.setDigits(DIGITOS);
		margen_vertical.setMinimum(0);
		margen_vertical.setMaximum(999*1000);
		margen_vertical.setIncrement(10);
		margen_vertical.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		
		Label labelformatosImpresionCampos = new Label(subGrupoConfiguracion, SWT.NONE);
		labelformatosImpresionCampos.setText(cadenas.getString
				("STR_FORMATO_IMPRESION_CAMPOS").trim());

		combo_formatosImpresionCampos = new Combo(subGrupoConfiguracion, SWT.NONE );
		// No item is selected yet; establecerValoresDePlantilla selects the template's format.
		combo_formatosImpresionCampos.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, true, true));
		
		//Inicialización del arrayList
		alFormatosImpresionCampos= new ArrayList<String>();
		//Dentro del Combo añadimos las opciones que podremos seleccionar
		combo_formatosImpresionCampos.add(cadenas.getString(
				"STR_TEXTO_COMPLETO").trim());
		// Index 0 here matches combo item 0; adding, removing or reordering an option must be done
		// in both lists at once.
		alFormatosImpresionCampos.add("Imprimir el texto completo");
			
		combo_formatosImpresionCampos.add(cadenas.getString(
				"STR_CORTAR_LINEA").trim());
		alFormatosImpresionCampos.add("Imprimir linea de texto cortada");
			
		combo_formatosImpresionCampos.add(cadenas.getString(
				"STR_DIVIDIR_TEXTO").trim());
		alFormatosImpresionCampos.add("Imprimir diviviendo texto en lineas");
		
		combo_formatosImpresionCampos.add(cadenas.getString(
				"STR_REDUCIR_TAMANIO_FUENTE").trim());
		alFormatosImpresionCampos.add("Reducir tamanio de fuente");
			
		//Group subGrupoPrevisualizar
    	Group subGrupoPrevisualizar = new Group(groupEtiquetas, SWT.SHADOW_IN);
    	subGrupoPrevisualizar.setText(cadenas.getString("STR_SUBGRUPO_PREVISUALIZAR").trim());
    	GridLayout gridLayoutSubGrupoPrevisualizar = new GridLayout(1, true);
    	gridLayoutSubGrupoPrevisualizar.marginHeight = 20;
    	gridLayoutSubGrupoPrevisualizar.marginWidth = 20;
    	subGrupoPrevisualizar.setLayout(gridLayoutSubGrupoPrevisualizar);
    	subGrupoPrevisualizar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

    	// The row and column counts are still the spinner defaults at this point;
    	// establecerValoresDePlantilla later calls modificarFilasYColumnas with the template's
    	// counts.
    	etiquetas= new HojaEtiquetas(subGrupoPrevisualizar, 
    			100, 150, filas.getSelection(), columnas.getSelection(),false);
    	etiquetas.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
		
    	button_imprimirMedidas = new Button(subGrupoPrevisualizar, SWT.PUSH );
    	button_imprimirMedidas.setLayoutData(new GridData
				(SWT.RIGHT, SWT.CENTER, true, true, 2,1));
    	button_imprimirMedidas.setText(cadenasDoc.getString
    			("STR_IMPRIMIR_MEDIDAS").trim());
    	
    	// Reads the getters at click time, so the dialog gets the current control values, not
    	// those loaded at construction.
    	button_imprimirMedidas.addListener(SWT.Selection,new Listener(){
    		public void handleEvent(Event event) {
    	    	new DialogoImpresionMedidasEtiquetas
    	    	(PestanaConfiguracionPagina.this,
    	    	getAncho(),getAlto(),getMargen_izquierda(),
    	    	getMargen_derecha(),getMargen_superior(),
    	    	getMargen_inferior(),getFilas(),getColumnas()).lanzar();
    		}});
    	
	}
	
	/**
	 * Space for one label: page size minus both opposite page margins, divided by the column or
	 * row count, sent together with the gaps between labels. Unlike establecerValoresDePlantilla
	 * it does not check pestanaConfigEtiqueta for null.
	 */
	Listener actualizarAreaDibujoTabEtiquetas =new Listener(){
		@Override
		public void handleEvent(Event event) {
			//Obtener medidas
			Float anchoMaximo;
			Float altoMaximo;			
			// Example: width 21.00, right and left margins 1.00, 2 columns gives (21 - 1 - 1) / 2
			// = 9.5; height 29.70, margins 1.50 and 1.50, 3 rows gives 26.7 / 3 = 8.9.
			anchoMaximo= (getAncho()- getMargen_derecha()- 
					getMargen_izquierda())/getColumnas();
			altoMaximo= (getAlto()- getMargen_inferior()- 
					getMargen_superior())/getFilas();
			Float margenHorizontal = getMargen_horizontal_etiquetas();
			Float margenVertical = getMargen_vertical_etiquetas();
			padre.pestanaConfigEtiqueta.modificarAreaDisenio
			(anchoMaximo, altoMaximo, margenHorizontal, margenVertical);
		}};

	/**
	 * Copies template values into the controls and then recomputes the label area once by hand,
	 * since setting selections in code raises no Selection events for the listeners to do it.
	 */
	private void establecerValoresDePlantilla(){
		
		//************************************************************************************************************************
		//EN ESTA PARTE SE ESTABLECEN LOS ÚLTIMOS VALORES ESTABLECIDOS POR EL USUARIO, EN LOS PRÓXIMOS PASOS SE OBTIENEN TAMBIÉN
		//************************************************************************************************************************
		filas.setSelection(padre.plantilla.getNumFilas());
		columnas.setSelection(padre.plantilla.getNumColumnas());
		
	    margen_horizontal.setSelection(FuncionesImpresionParametrizables.
	    		formateadorNumeroFloatSpinner(padre.plantilla.getMargen_horizontal_etiquetas_CM()));
	    margen_vertical.setSelection(FuncionesImpresionParametrizables.
	    		formateadorNumeroFloatSpinner(padre.plantilla.getMargen_vertical_etiquetas_CM()));
		    
	    // Needed because the row and column selections above were set without firing eventoSpiner.
	    etiquetas.modificarFilasYColumnas(filas.getSelection(), columnas.getSelection());
	    
	    // If the template string is not in alFormatosImpresionCampos, indexOf gives -1, SWT
	    // ignores the out-of-range select, and getFormatosImpresionCampos then falls back to the
	    // template value.
	    combo_formatosImpresionCampos.select(alFormatosImpresionCampos.indexOf
				(padre.plantilla.getFormatoImpresionCampos()));
		
		// Same pattern: a format missing from the list leaves nothing selected.
		formatos.select(formatos.indexOf(padre.plantilla.getFormato()));
		
		margen_izquierda.setSelection(FuncionesImpresionParametrizables.
	    		formateadorNumeroFloatSpinner(padre.plantilla.getMargen_izquierdo_pag_CM()));
		margen_derecha.setSelection(FuncionesImpresionParametrizables.
	    		formateadorNumeroFloatSpinner(padre.plantilla.getMargen_derecha_pag_CM()));

		papelContinuo.setSelection(padre.plantilla.isPapelContinuo());
		modoApaisado.setSelection(padre.plantilla.isModoApaisado());
		
		etiquetas.setPapelContinuo(padre.plantilla.isPapelContinuo());

		// Custom size is the only case where width, height and continuous paper are editable and
		// where width and height come from the template.
		if(formatos.getText().equals("Personalizado")){
			ancho.setEnabled(true);
			alto.setEnabled(true);
			papelContinuo.setEnabled(true);

			ancho.setSelection(FuncionesImpresionParametrizables.
		    		formateadorNumeroFloatSpinner(padre.plantilla.getAnchoPaginaCM()));
			alto.setSelection(FuncionesImpresionParametrizables.
		    		formateadorNumeroFloatSpinner(padre.plantilla.getAltoPaginaCM()));
			
		}else{
			ancho.setEnabled(false);
			alto.setEnabled(false);
			papelContinuo.setEnabled(false);
			// Standard formats take their size from getDimensionesHoja, divided by 10 before
			// conversion, and ignore the template's stored width and height.
			Dimension dimension = FuncionesImpresion.getDimensionesHoja(formatos.getText(),true);
			float altoHojaMM = dimension.height;
			float anchoHojaMM = dimension.width;
	    	// In landscape the sheet's width goes into the height spinner and its height into the
	    	// width spinner, the same swap the modoApaisado listener performs.
	    	if(modoApaisado.getSelection()){
			    alto.setSelection(
						FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(anchoHojaMM/10));
			    ancho.setSelection(
						FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(altoHojaMM/10));
	    	}else{
			    ancho.setSelection(
						FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(anchoHojaMM/10));
			    alto.setSelection(
						FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(altoHojaMM/10));

	    	}
		}
	    // Set after the size, for either branch, so the custom and standard cases both get the
	    // template's top and bottom margins.
	    margen_superior.setSelection(FuncionesImpresionParametrizables.
	    		formateadorNumeroFloatSpinner(padre.plantilla.getMargen_superior_pag_CM()));
		margen_inferior.setSelection(FuncionesImpresionParametrizables.
	    		formateadorNumeroFloatSpinner(padre.plantilla.getMargen_inferior_pag_CM()));
		
		//Instrucciones para actualizar los valores preliminares de la hoja de etiquetas en la previsualización
		//Obtener medidas
		Float anchoMaximo;
		Float altoMaximo;			
		anchoMaximo= (getAncho()- getMargen_derecha()- 
				getMargen_izquierda())/getColumnas();
		altoMaximo= (getAlto()- getMargen_inferior()- 
				getMargen_superior())/getFilas();
		Float margenHorizontal = getMargen_horizontal_etiquetas();
		Float margenVertical = getMargen_vertical_etiquetas();
		// The update is skipped while padre.pestanaConfigEtiqueta is null; the values above are
		// still computed.
		if(padre.pestanaConfigEtiqueta != null)
		padre.pestanaConfigEtiqueta.modificarAreaDisenio
		(anchoMaximo, altoMaximo, margenHorizontal, margenVertical);
	}
	
	/**
	 * Builds the format combo, the width and height spinners, the two check boxes and the four
	 * page margin spinners, with listeners that keep size, margin limits, the template and the
	 * design tab consistent.
	 */
	private void crearGrupoPagina(){
    	Group groupPagina = new Group(contenedor, SWT.SHADOW_IN);
    	groupPagina.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
    	groupPagina.setText(cadenas.getString("STR_GRUPO_PAGINA").trim());
        groupPagina.setLayout(new GridLayout(2, false));

    	//Group subGrupoPropiedadesPag con una matriz de 2 columnas y cuatro filas
    	Group subGrupoPropiedadesPag = new Group(groupPagina, SWT.SHADOW_IN);
    	subGrupoPropiedadesPag.setText(cadenas.getString("STR_SUBGRUPO_PROPIEDADES_PAGINA").trim());
    	subGrupoPropiedadesPag.setLayout(new GridLayout(2, true));
    	subGrupoPropiedadesPag.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
    	
    	Label labelFormatos = new Label(subGrupoPropiedadesPag, SWT.NONE);
		labelFormatos.setText(cadenas.getString("STR_FORMATO").trim());
		//Declaracion Combo de formatos de página
		formatos = new Combo (subGrupoPropiedadesPag, SWT.NONE);
		formatos.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true, true));
		//Cargar posibles elementos del combo
		formatos.add("A3");
		formatos.add("A4");
		formatos.add("A5");
		formatos.add("B5 (JIS)");
		formatos.add("Carta");
		formatos.add("Oficio");
		formatos.add("Personalizado");
		// Registered before actualizarAreaDibujoTabEtiquetas, so the label area is computed from
		// the width and height this listener has just set.
		formatos.addListener(SWT.Selection,new Listener(){public void handleEvent(Event event) {
			// Any newly chosen format starts in portrait, so the width and height set below need
			// no swap.
			modoApaisado.setSelection(false);
			if(formatos.getText().equals("Personalizado")){
				ancho.setEnabled(true);
				alto.setEnabled(true);
				papelContinuo.setEnabled(true);
	
				// Choosing a custom size zeroes the top and bottom margins but keeps the width and
				// height already in the spinners.
				margen_inferior.setSelection(0);
				margen_superior.setSelection(0);
			}else{
				// Example: if the sheet dimension is 210 by 297, the spinners get the converted
				// 21.0 and 29.7.
				Dimension dimension = FuncionesImpresion.getDimensionesHoja(formatos.getText(),true);
			    float altoHojaMM = dimension.height;
			    float anchoHojaMM = dimension.width;
			    ancho.setSelection(
						FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(anchoHojaMM/10));
			    alto.setSelection(
						FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner(altoHojaMM/10));
				ancho.setEnabled(false);
				alto.setEnabled(false);
				papelContinuo.setSelection(false);
				papelContinuo.setEnabled(false);
				etiquetas.setPapelContinuo(false);
				// A standard format restores the template's top and bottom margins, undoing the
				// zeroing of the custom case.
				margen_superior.setSelection(FuncionesImpresionParametrizables.
			    		formateadorNumeroFloatSpinner(padre.plantilla.getMargen_superior_pag_CM()));
			    margen_inferior.setSelection(FuncionesImpresionParametrizables.
			    		formateadorNumeroFloatSpinner(padre.plantilla.getMargen_inferior_pag_CM()));
			}
			// Writes the new size and margins into the template, so leaving a custom size loses
			// nothing the template did not already hold.
			actualizarDibujoDocumento();
		}});
		
		formatos.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		
		Label labelAncho = new Label(subGrupoPropiedadesPag, SWT.NONE);
		labelAncho.setText(cadenas.getString("STR_ANCHO").trim());

		ancho = new Spinner (subGrupoPropiedadesPag, SWT.BORDER);
		ancho.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true, true));
		ancho.setDigits(DIGITOS);
		ancho.setMinimum(0);
		// Same scale as the other decimal spinners: up to 9990.00 in steps of 0.10.
		ancho.setMaximum(999*1000);
		ancho.setIncrement(10);
		ancho.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		// Added after the area listener, so the design area is recomputed before the margin limits
		// change. Each horizontal margin maximum is then set from the width left after the
		// opposite margin.
		ancho.addListener(SWT.Selection,new Listener(){public void handleEvent(Event event) {
			// Example: width 21.00 with right margin 2.00 lets the left margin reach 19.00; each
			// limit reads the other margin's current value.
			margen_izquierda.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner
					(getAncho()-getMargen_derecha()));
			margen_derecha.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner
					(getAncho()-getMargen_izquierda()));
			actualizarDibujoDocumento();
		}});
		
		Label labelAlto = new Label(subGrupoPropiedadesPag, SWT.NONE);
		labelAlto.setText(cadenas.getString("STR_ALTO").trim());
		
		alto = new Spinner (subGrupoPropiedadesPag, SWT.BORDER);
		alto.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true, true));
		alto.setDigits(DIGITOS);
		alto.setMinimum(0);
		alto.setMaximum(999*1000);
		alto.setIncrement(10);
		alto.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		// Same rule for height: each of the top and bottom margin maxima follows the height left
		// after the opposite vertical margin.
		alto.addListener(SWT.Selection,new Listener(){public void handleEvent(Event event) {
			margen_superior.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner
					(getAlto()-getMargen_inferior()));
			margen_inferior.setMaximum(FuncionesImpresionParametrizables.formateadorNumeroFloatSpinner
					(getAlto()-getMargen_superior()));
			
			actualizarDibujoDocumento();
		}});
		
		// The swap listener is registered before the area listener, so the label area uses the
		// swapped size.
		modoApaisado = new Button(subGrupoPropiedadesPag, SWT.CHECK );
		modoApaisado.setText(
				"Documento apaisado");
		modoApaisado.addListener(SWT.Selection,new Listener(){public void handleEvent(Event event) {
			// Landscape swaps width and height, as establecerValoresDePlantilla does on loading.
			int iAncho = ancho.getSelection();
			ancho.setSelection(alto.getSelection());
			alto.setSelection(iAncho);
			actualizarDibujoDocumento();
		}});
		modoApaisado.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		
		papelContinuo = new Button(subGrupoPropiedadesPag, SWT.CHECK );
		papelContinuo.setText(
				"Papel continuo");
		// Only the preview is told; actualizarDibujoDocumento is not called here.
		papelContinuo.addListener(SWT.Selection,new Listener(){public void handleEvent(Event event) {
			etiquetas.setPapelContinuo(papelContinuo.getSelection());
		}});
		
		//Group subGrupoMargenesPag con una matriz de 2 columnas y cuatro filas
    	Group subGrupoMargenesPag = new Group(groupPagina, SWT.SHADOW_IN);
    	subGrupoMargenesPag.setText(cadenas.getString("STR_SUBGRUPO_MARGENES_PAGINA").trim());
    	subGrupoMargenesPag.setLayout(new GridLayout(2, true));
    	subGrupoMargenesPag.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
    	Label labelMargen_i = new Label(subGrupoMargenesPag, SWT.NONE);
		labelMargen_i.setText(cadenas.getString("STR_MARGEN_IZQUIERDA").trim());
		
		margen_izquierda = new Spinner (subGrupoMargenesPag , SWT.BORDER);
		margen_izquierda.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true, true));
		margen_izquierda.setDigits(DIGITOS);
		margen_izquierda.setMinimum(0);
		// 20*100 with 2 digits allows up to 20.00 until a width or height change resets the limit.
		margen_izquierda.setMaximum(20*100);
		margen_izquierda.setIncrement(10);
		margen_izquierda.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		
		Label labelMargen_d = new Label(subGrupoMargenesPag, SWT.NONE);
		labelMargen_d.setText(cadenas.getString("STR_MARGEN_DERECHA").trim());
		
		margen_derecha = new Spinner (subGrupoMargenesPag, SWT.BORDER);
		margen_derecha.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true, true));
		margen_derecha.setDigits(DIGITOS);
		margen_derecha.setMinimum(0);
		margen_derecha.setMaximum(20*100);
		margen_derecha.setIncrement(10);
		margen_derecha.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		
		Label labelMargen_s = new Label(subGrupoMargenesPag, SWT.NONE);
		labelMargen_s.setText(cadenas.getString("STR_MARGEN_SUPERIOR").trim());
		
		margen_superior = new Spinner (subGrupoMargenesPag, SWT.BORDER);
		margen_superior.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true, true));
		margen_superior.setDigits(DIGITOS);
		margen_superior.setMinimum(0);
		margen_superior.setMaximum(20*100);
		margen_superior.setIncrement(10);
		margen_superior.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
		
		Label labelMargen_inf = new Label(subGrupoMargenesPag, SWT.NONE);
		labelMargen_inf.setText(cadenas.getString("STR_MARGEN_INFERIOR").trim());
		
		margen_inferior = new Spinner (subGrupoMargenesPag, SWT.BORDER);
		margen_inferior.setLayoutData(new GridData(SWT.FILL,SWT.CENTER,true, true));
		margen_inferior.setDigits(DIGITOS);
		margen_inferior.setMinimum(0);
		margen_inferior.setMaximum(20*100);
		margen_inferior.setIncrement(10);
		margen_inferior.addListener(SWT.Selection,actualizarAreaDibujoTabEtiquetas);
	}
	
	/**
	 * Plain integer counts; the spinner minimum of 1 keeps them positive.
	 */
	public int getFilas() {return filas.getSelection();}
	public int getColumnas() {return columnas.getSelection();}
	public Float getMargen_horizontal_etiquetas() {
		// The double division is narrowed to float: a selection of 75 returns 0.75.
		return new Float(margen_horizontal.getSelection()/Math.pow(10,DIGITOS));
	}
	public Float getMargen_vertical_etiquetas() {
		return new Float(margen_vertical.getSelection()/Math.pow(10,DIGITOS));
	}
	public Float getMargen_izquierda() {
		return new Float(margen_izquierda.getSelection()/Math.pow(10,DIGITOS));
	}
	public Float getMargen_derecha() {
		return new Float(margen_derecha.getSelection()/Math.pow(10,DIGITOS));
	}
	public Float getMargen_superior() {
		return new Float(margen_superior.getSelection()/Math.pow(10,DIGITOS));
	}
	public Float getMargen_inferior() {
		return new Float(margen_inferior.getSelection()/Math.pow(10,DIGITOS));
	}
	public String getFormato() {return formatos.getText();}
	public Float getAncho() {
		return new Float(ancho.getSelection()/Math.pow(10,DIGITOS));
	}
	public Float getAlto() {
		return new Float(alto.getSelection()/Math.pow(10,DIGITOS));
	}
	/**
	 * Public re-entry used to refill the controls after padre.plantilla changes; it raises no
	 * Selection events, so it triggers no backup.
	 */
	public void recargarValoresDePlantilla() {establecerValoresDePlantilla();}
	public String getFormatosImpresionCampos(){
		// Maps the selected position back to the untranslated string. With no item selected the
		// template's format is kept.
		int indice = combo_formatosImpresionCampos.getSelectionIndex();
		if (indice < 0)
			return padre.plantilla.getFormatoImpresionCampos();
		return alFormatosImpresionCampos.get(indice);}
	/**
	 * The parent's shell, used as owner by callers such as the measurements dialog.
	 */
	public Shell getVentana(){ return padre.getShell();}
	public ShellVentanaIndependiente getVentanaGestionPadre(){ 
		// Returned as ShellVentanaIndependiente, a supertype of VentanaGestionEtiquetas by Java
		// typing.
		return padre;}
	public boolean getPapelContinuo(){ return papelContinuo.getSelection();}
	public boolean getModoApaisado(){ return modoApaisado.getSelection();}
	
	/**
	 * Called from the format, width, height and landscape listeners, not from the margin spinners;
	 * the template must hold the new values before actualizarDimensiones runs.
	 */
	private void actualizarDibujoDocumento(){
		padre.plantilla.setAnchoPaginaCM(getAncho());
		padre.plantilla.setAltoPaginaCM(getAlto());
		padre.plantilla.setMargen_izquierdo_pag_CM(getMargen_izquierda());
		padre.plantilla.setMargen_derecha_pag_CM(getMargen_derecha());
		padre.plantilla.setMargen_superior_pag_CM(getMargen_superior());
		padre.plantilla.setMargen_inferior_pag_CM(getMargen_inferior());
		// Runs last so the design tab reads the template values just written.
		padre.pestanaConfigEtiqueta.actualizarDimensiones();
	}
}
