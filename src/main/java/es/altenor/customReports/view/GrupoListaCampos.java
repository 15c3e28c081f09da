package es.altenor.customReports.view;

import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesCadenas;
import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.PlantillaDocParametrizable;
import es.altenor.customReports.model.PlantillaEtiquetas;
import es.altenor.customReports.model.PlantillaTicket;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;
import es.altenor.customReports.view.interfaces.InterfacePestaniaGrafica;
import es.altenor.customReports.view.tabs.PestanaConfiguracionCabecera;
import es.altenor.customReports.view.tabs.PestanaConfiguracionCabeceraTicket;
import es.altenor.customReports.view.tabs.PestanaConfiguracionEtiqueta;
import es.altenor.customReports.view.tabs.PestanaConfiguracionLineasCuerpo;
import es.altenor.customReports.view.tabs.PestanaConfiguracionLineasTicket;
import es.altenor.customReports.view.tabs.PestanaConfiguracionPieTicket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;

/**Clase que maneja una lista de campos: añadir, eliminar, subir, bajar y duplicar campos*/
public class GrupoListaCampos {
	/**
	 * Visible rows for the normal list height.
	 */
	private static final int I_NUM_MAX_FILAS = 10;
	/**
	 * Visible rows when the list is enlarged (esAmpliado).
	 */
	private static final int I_NUM_MAX_FILAS_LINEAS = 14;
	private static final String STR_NOMBRE_CAMPO = "Campo ";
	private static final String STR_NOMBRE_DUPLICADO = "Duplicado ";
	/**Widget gráfico que encapsula la lista*/
	private Group group_lista;
	private List list_listaCampos;
	private Combo comboTiposCuerpo;
	private Button button_insertar;
	private Button button_eliminar;
	private Button button_subirCampo;
	private Button button_bajarCampo;
	private Button button_duplicarCampo;
	//Recurso de la clase para acceder a las cadenas
	ResourceBundle cadenasDocs = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionDocParametrizables");
	ResourceBundle constantes = ResourceBundle.getBundle("es.altenor.customReports.view.resources.ConstantesFicherosDatosDocumentosXML");
	ResourceBundle cadenasEtiquetas = ResourceBundle.getBundle("es.altenor.customReports.view.resources.CadenasDialogosImpresionEtiquetas");
	/**
	 * Anchor used to position the next inserted or duplicated field. It is null after a new list
	 * is loaded or the field is removed.
	 */
	private CamposAImprimir ultimoInsertado = null;
	/**Índice para ir generando los nombres de los campos en la lista*/
	private int iIndice = 0;
	/**Índice para ir generando los nombres de los campos duplicados en la lista*/
	private int iIndiceDuplicar = 0;
	/**Referencia al gestor de interfaz gráfica de la pestaña correspondiente (Cabecera, líneas, ...)*/
	private InterfacePestaniaGrafica pestaniaGrafica = null;
	/**Contenedor de los campos a imprimir y por tanto que se visualizan en la lista*/
	protected LinkedHashMap<String, Object> hmCamposAImprimir;
	private boolean variosCuerpos = false;
	private VentanaGestionDocParametrizables ventanaPadre = null;
	/**
	 * Fields of each body type, keyed by the name shown in the combo. Only used with several
	 * bodies.
	 */
	private HashMap<String, LinkedHashMap<String, Object>> hmCamposPorTipoCuerpo;
	
public GrupoListaCampos(Composite composite_padre, final InterfacePestaniaGrafica pestania, LinkedHashMap<String, Object> hmCampos,
		boolean esAmpliado, VentanaGestionDocParametrizables padre) {
	ArrayList<EtiquetaOBloqueDocumento> tiposCuerpo = null;
	ventanaPadre = padre;
	if(ventanaPadre != null){
		tiposCuerpo=ventanaPadre.lector.getListaGlobalTiposCuerpoDocumentos();
	}
	// The combo and the per-type maps are only created when there is more than one body type.
	// Otherwise they stay null.
	if(tiposCuerpo != null && tiposCuerpo.size() > 1)	variosCuerpos=true;
	group_lista = new Group(composite_padre, SWT.SHADOW_IN);
	pestaniaGrafica = pestania;
	
	group_lista.setText(cadenasDocs.getString("STR_GRUPO_CAMPOS_CABECERAS").trim());
	group_lista.setLayout(new GridLayout(3, false));
	if(variosCuerpos){
		hmCamposPorTipoCuerpo =  new HashMap<String, LinkedHashMap<String,Object>>();
		comboTiposCuerpo = new Combo(group_lista, SWT.READ_ONLY);
		GridData gridDataCombo = new GridData();
		gridDataCombo.horizontalSpan=3;
		gridDataCombo.grabExcessHorizontalSpace = true;
		gridDataCombo.grabExcessVerticalSpace = false;
		gridDataCombo.horizontalAlignment = GridData.FILL;
		gridDataCombo.verticalAlignment = SWT.TOP;
		comboTiposCuerpo.setLayoutData(gridDataCombo);
		// A null or empty body type name is shown and stored under the main body name from the
		// constants bundle.
		for(int i=0; i < tiposCuerpo.size(); i++){
			String nombre =tiposCuerpo.get(i).getTipoCuerpo();
			if(nombre == null || nombre.equals("")) {
				nombre = constantes.getString("strCuerpoPrincipal").trim();
			}			
			hmCamposPorTipoCuerpo.put(nombre, new LinkedHashMap<String, Object>());
			comboTiposCuerpo.add(nombre);
		}
		
		// With several bodies, every field must be a CamposBloqueDocumentoImprimir, and its body
		// type must be one of the names loaded above. Fields with a null or empty type go to the
		// main body.
		Iterator<String> iterador = hmCampos.keySet().iterator();
		while(iterador.hasNext()){
			CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) hmCampos.get(iterador.next());
			if(campo.getTipoCuerpo() != null && !campo.getTipoCuerpo().equals(""))
				hmCamposPorTipoCuerpo.get(campo.getTipoCuerpo()).put(campo.getIdentificador(), campo);
			else
				hmCamposPorTipoCuerpo.get(constantes.getString("strCuerpoPrincipal").trim()).put(campo.getIdentificador(), campo);			
		}
		
		comboTiposCuerpo.select(0);
		// From here on, edits go into the per-type map of the selected body type, not into the
		// hmCampos map passed in.
		hmCamposAImprimir = hmCamposPorTipoCuerpo.get(comboTiposCuerpo.getText());
		
		comboTiposCuerpo.addListener(SWT.Selection, new Listener(){
			public void handleEvent(Event e){
				cambiarTipoCuerpo();
			}
		});
	}
	else{
		// The caller's map is used directly, so insertions, removals and renames change it as
		// well.
		hmCamposAImprimir = hmCampos;
	}
	
	list_listaCampos = new List(group_lista, SWT.BORDER | SWT.V_SCROLL);
	// The GC is only needed to read the font metrics, so it is disposed straight away.
	final GC gc = new GC(list_listaCampos);
	FontMetrics fm = gc.getFontMetrics();
	gc.dispose();//Es importante no olvidar liberar los recursos
	// List height in rows times the font's line height. For example, with a 15 px line, 10 rows
	// give 150 px and the enlarged list's 14 rows give 210 px. With several bodies, two rows (30
	// px) are taken off to make room for the combo.
	int  height = I_NUM_MAX_FILAS * fm.getHeight(); 
	if(esAmpliado) 
		height = I_NUM_MAX_FILAS_LINEAS * fm.getHeight();
	if(variosCuerpos) height -= 2*fm.getHeight();
	GridData gridDataText = new GridData();
	gridDataText.heightHint=height;
	gridDataText.horizontalSpan=3;
	gridDataText.grabExcessHorizontalSpace = true;
	gridDataText.grabExcessVerticalSpace = false;
	gridDataText.horizontalAlignment = GridData.FILL;
	gridDataText.verticalAlignment = SWT.TOP;
	list_listaCampos.setLayoutData(gridDataText);
	inicializarListCampos();
	//Añadir el listener que actualizará los valores de la pestaña cuando cambie de selección
	list_listaCampos.addListener(SWT.Selection, new Listener() {			
	public void handleEvent(Event event) {
		//Establecer en la pestaña los valores del campo seleccionado
		pestaniaGrafica.establecerValores();
	}
	});
		
	//Seleccionar inicialmente el primer índice
	list_listaCampos.select(0);
	list_listaCampos.showSelection();
	//Generar la botonera para insertar y eliminar
	Composite composite_botones = new Composite(group_lista, SWT.NONE);
	composite_botones.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 1, 1));
	composite_botones.setLayout(new GridLayout(2, true));
	
	button_insertar = new Button(composite_botones, SWT.FLAT);
	button_insertar.setText(cadenasEtiquetas.getString("STR_INSERTAR").trim());
	button_insertar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	//Añadir el listener que realizará el trabajo al seleccionarse sobre el botón
	button_insertar.addListener(SWT.Selection, new Listener() {
	
	public void handleEvent(Event event) {
		String indiceCampo = STR_NOMBRE_CAMPO + iIndice;
		list_listaCampos.add(indiceCampo);
		Parametrizador.TipoDocumento tipoDocumentoPestaniaGrafica = pestaniaGrafica.getTipoDocumento();
		CamposAImprimir campo = null;
		CamposBloqueDocumentoImprimir campoBloque = null;
		if(tipoDocumentoPestaniaGrafica == Parametrizador.TipoDocumento.DOCUMENTO) {
			campoBloque = new CamposBloqueDocumentoImprimir(indiceCampo, Parametrizador.TipoDocumento.DOCUMENTO);
			// The position must be computed before ultimoInsertado is replaced, because it is
			// derived from the previous field.
			posicionarDespuesDeUltimoInsertado(campoBloque);
			ultimoInsertado = campoBloque;
			hmCamposAImprimir.put(indiceCampo, campoBloque);
		}
		if (tipoDocumentoPestaniaGrafica == Parametrizador.TipoDocumento.ETIQUETAS) {
			campo = new CamposAImprimir(indiceCampo, Parametrizador.TipoDocumento.ETIQUETAS);
			posicionarDespuesDeUltimoInsertado(campo);
			ultimoInsertado = campo;
			hmCamposAImprimir.put(indiceCampo, campo);
		}
		if(tipoDocumentoPestaniaGrafica == Parametrizador.TipoDocumento.TICKET) {
			if(pestaniaGrafica.sonCamposBloqueDocumento()) {
				campoBloque = new CamposBloqueDocumentoImprimir(indiceCampo, Parametrizador.TipoDocumento.TICKET);
				posicionarDespuesDeUltimoInsertado(campoBloque);
				ultimoInsertado = campoBloque;
				hmCamposAImprimir.put(indiceCampo, campoBloque);
			}
			else {
				campo = new CamposAImprimir(indiceCampo, Parametrizador.TipoDocumento.TICKET);
				posicionarDespuesDeUltimoInsertado(campo);
				ultimoInsertado = campo;
				hmCamposAImprimir.put(indiceCampo, campo);
			}
		}
		// The new item was appended at the end of the list. It is found by name so it can be
		// selected.
		list_listaCampos.select(list_listaCampos.indexOf(indiceCampo));
		list_listaCampos.showSelection();
		//Actualizar los valores de la pestaña con los del nuevo campo
		pestaniaGrafica.establecerValores();
		iIndice++;
		// On the body lines tab with several bodies, the selected body type name is passed along.
		if(variosCuerpos && pestaniaGrafica instanceof PestanaConfiguracionLineasCuerpo){
			((PestanaConfiguracionLineasCuerpo)pestaniaGrafica).seleccionarValor(comboTiposCuerpo.getText());
		}
		else{
			pestaniaGrafica.seleccionarValor();
		}
		pestaniaGrafica.realizarBackUp();
		pestaniaGrafica.actualizarCamposAreaDisenio();
		pestaniaGrafica.repintarVisualizacion();
	}
	});

	button_eliminar = new Button(composite_botones, SWT.FLAT);
	button_eliminar.setText(cadenasEtiquetas.getString("STR_ELIMINAR").trim());
	button_eliminar.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	//Añadir el listener que eliminará el elemento de la lista seleccionado
	button_eliminar.addListener(SWT.Selection, new Listener() {

		public void handleEvent(Event event) {
			int marcado = list_listaCampos.getSelectionIndex();
			if(marcado != -1) {
				String idCampo = list_listaCampos.getItem(marcado);
				list_listaCampos.remove(marcado);
				// After removal, the selection goes back to the first item.
				list_listaCampos.select(0);
				list_listaCampos.showSelection();
				pestaniaGrafica.establecerValores();
				hmCamposAImprimir.remove(idCampo);
				// Clears the anchor so the next insertion does not place itself after a field that
				// no longer exists.
				if(ultimoInsertado != null && ultimoInsertado.getIdentificador().equals(idCampo)) ultimoInsertado = null;
				pestaniaGrafica.realizarBackUp();
				pestaniaGrafica.actualizarCamposAreaDisenio();
				pestaniaGrafica.repintarVisualizacion();
			}
		}
	});

	// Create the arrow buttons and configure them
	button_subirCampo = new Button (group_lista, SWT.ARROW | SWT.UP | SWT.FLAT);
	button_subirCampo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true, 1, 1));
	button_subirCampo.addListener(SWT.Selection, new Listener() {
	
	public void handleEvent(Event event) {
		String idCampo = "";
		//Obtener el índice seleccionado actual
		int marcado = list_listaCampos.getSelectionIndex();
		// Nothing moves when no item is selected or the item is already first.
		if(marcado != -1 && marcado != 0){
			idCampo = list_listaCampos.getItem(marcado);
			//En este caso el anterior no es -1, obtener su texto...
			String idAnterior = list_listaCampos.getItem(marcado-1);
			list_listaCampos.setItem(marcado, idAnterior);
			list_listaCampos.setItem(marcado-1, idCampo);
			list_listaCampos.select(marcado-1);
			list_listaCampos.showSelection();
			pestaniaGrafica.establecerValores();
			// The map is rebuilt so its iteration order, which is used for printing and drawing,
			// follows the list.
			LinkedHashMap<String, Object> reorganizada = reorganizarLista(hmCamposAImprimir, idCampo, true);
			hmCamposAImprimir.clear();
			hmCamposAImprimir.putAll(reorganizada);
			pestaniaGrafica.actualizarCamposAreaDisenio();
			pestaniaGrafica.repintarVisualizacion();
			pestaniaGrafica.realizarBackUp();
		}
	}
	});

	button_bajarCampo = new Button (group_lista, SWT.ARROW | SWT.DOWN | SWT.FLAT);
	button_bajarCampo.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, true, 1, 1));
	button_bajarCampo.addListener(SWT.Selection, new Listener() {
	
	public void handleEvent(Event event) {
		String idCampo = "";
		int marcado = list_listaCampos.getSelectionIndex();
		// The last item cannot move down.
		if(marcado != -1 && marcado != list_listaCampos.getItemCount()-1){
			idCampo = list_listaCampos.getItem(marcado);
			String idSiguiente = list_listaCampos.getItem(marcado+1);
			list_listaCampos.setItem(marcado, idSiguiente);
			list_listaCampos.setItem(marcado+1, idCampo);
			list_listaCampos.select(marcado+1);
			list_listaCampos.showSelection();
			pestaniaGrafica.establecerValores();
			LinkedHashMap<String, Object> reorganizada = reorganizarLista(hmCamposAImprimir, idCampo, false);
			hmCamposAImprimir.clear();
			hmCamposAImprimir.putAll(reorganizada);
			pestaniaGrafica.actualizarCamposAreaDisenio();
			pestaniaGrafica.repintarVisualizacion();
			pestaniaGrafica.realizarBackUp();
		}
		}
	});
	
	//Generar el botón para duplicar un campo
	button_duplicarCampo = new Button(group_lista, SWT.PUSH);
	button_duplicarCampo.setText(cadenasEtiquetas.getString("STR_DUPLICAR").trim());
	button_duplicarCampo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 4, 1));
	//Añadir el listener que duplicará el elemento de la lista seleccionado
	button_duplicarCampo.addListener(SWT.Selection, new Listener() {

		public void handleEvent(Event event) {
			int marcado = list_listaCampos.getSelectionIndex();
			if(marcado != -1) {
				String idCampo = list_listaCampos.getItem(marcado);
				Object objCampo = hmCamposAImprimir.get(idCampo);
				CamposAImprimir campoCopia = null;
				CamposBloqueDocumentoImprimir campoBloqueCopia = null;
				// Copies use their own counter, independent of iIndice.
				String indiceCampoCopia = STR_NOMBRE_DUPLICADO + iIndiceDuplicar;
				list_listaCampos.add(indiceCampoCopia);
				// The cast assumes the stored fields are of the kind the tab reports through
				// sonCamposBloqueDocumento.
				if(pestaniaGrafica.sonCamposBloqueDocumento()) {
					campoBloqueCopia = new CamposBloqueDocumentoImprimir((CamposBloqueDocumentoImprimir) objCampo);
					campoBloqueCopia.setIdentificador(indiceCampoCopia);
					posicionarDespuesDeUltimoInsertado(campoBloqueCopia);
					ultimoInsertado = campoBloqueCopia;
					hmCamposAImprimir.put(indiceCampoCopia, campoBloqueCopia);
				}
				else {
					campoCopia = new CamposAImprimir((CamposAImprimir) objCampo);
					campoCopia.setIdentificador(indiceCampoCopia);
					posicionarDespuesDeUltimoInsertado(campoCopia);
					ultimoInsertado = campoCopia;
					hmCamposAImprimir.put(indiceCampoCopia, campoCopia);
				}
				list_listaCampos.select(list_listaCampos.indexOf(indiceCampoCopia));
				list_listaCampos.showSelection();
				iIndiceDuplicar++;
				//Establecer los valores correspondientes de la pestaña con los del campo copiado
				pestaniaGrafica.establecerValores();
				pestaniaGrafica.actualizarCamposAreaDisenio();
				pestaniaGrafica.repintarVisualizacion();
				pestaniaGrafica.realizarBackUp();
			}
		}
	});
}

/**Esta función se utiliza para establecer una nueva lista de campos, reiniciando los índices y el contenido de la lista gráfica
 * @param hmCampos Esta lista es del tipo CamposBloqueDocumentoImprimir si es documento o ticket y del tipo CamposAImprimir si es en etiquetas*/
public void setListaCampos(LinkedHashMap<String, Object> hmCampos) {
	if(hmCampos != null && variosCuerpos){
		for(Map.Entry<String, LinkedHashMap<String, Object>> entrada : hmCamposPorTipoCuerpo.entrySet())
			entrada.setValue(new LinkedHashMap<String, Object>());
		//Desencapsular los campos
		Iterator<String> iterador = hmCampos.keySet().iterator();
		while(iterador.hasNext()){
			CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) hmCampos.get(iterador.next());
			if(campo.getTipoCuerpo() != null && !campo.getTipoCuerpo().equals(""))
				hmCamposPorTipoCuerpo.get(campo.getTipoCuerpo()).put(campo.getIdentificador(), campo);
			else
				hmCamposPorTipoCuerpo.get(constantes.getString("strCuerpoPrincipal").trim()).put(campo.getIdentificador(), campo);			
		}
		
		comboTiposCuerpo.select(0);
		hmCamposAImprimir = hmCamposPorTipoCuerpo.get(comboTiposCuerpo.getText());
	}
	else{
		hmCamposAImprimir = hmCampos;
	}
	// The counters go back to 0 so that inicializarListCampos recomputes them only from the new
	// keys.
	iIndice = 0;
	iIndiceDuplicar = 0;
	list_listaCampos.removeAll();
	inicializarListCampos();
	// Prevents the next insertion from being positioned after a field of the previous list.
	ultimoInsertado = null;
}

/**Esta función inicializa la lista de campos, ella sola genera el contenido de la lista
 * Se utiliza cuando se inicializa por primera vez o cuando se invoca al método setListaCampos
 * para establecer una nueva lista de campos*/
private void inicializarListCampos(){
	Set<String> identificadores = hmCamposAImprimir.keySet();
	Iterator<String> iter = identificadores.iterator();
	while(iter.hasNext()) {
		String key = iter.next();
		list_listaCampos.add(key);
		// Only keys that are exactly "Campo " followed by digits count. Renamed fields do not
		// affect the counter.
		if(key.matches("Campo [0-9]+")) {
			String strNumero = FuncionesCadenas.dameLosNumerosDe(key);
			int numero = Integer.parseInt(strNumero);
			if( iIndice < numero) iIndice = numero;
		}
		else if(key.matches("Duplicado [0-9]+")) {
			String strNumero = FuncionesCadenas.dameLosNumerosDe(key);
			int numero = Integer.parseInt(strNumero);
			if( iIndiceDuplicar < numero) iIndiceDuplicar = numero;
		}
	}
	// Leaves each counter one past the highest number found, so new names don't repeat existing
	// ones. For example, keys "Campo 2" and "Campo 7" give iIndice = 8. An empty map gives 1 for
	// both counters.
	iIndice++;
	iIndiceDuplicar++;
}

/**
 * Places a new or duplicated field just to the right of the last inserted one, on the same row.
 * When X reaches the maximum width it wraps to X=0 one row lower, lower by the last field's
 * height. When Y reaches the maximum height it restarts at 0,0. With no last inserted field, the
 * constructor's default position is kept.
 */
private void posicionarDespuesDeUltimoInsertado(Object campoReposicionar) {
	if(ultimoInsertado != null) {
		//Obtener la posición X actual del último insertado y sumarle a éste su ancho
		float fPosX = ultimoInsertado.getPosicionX() + ultimoInsertado.getAncho();
		float fPosY = ultimoInsertado.getPosicionY();
		//Obtener el ancho máximo
		float fAnchoMaximo = 0;
		float fAltoMaximo = 0;
		if( pestaniaGrafica instanceof PestanaConfiguracionCabecera) {
			PlantillaDocParametrizable plantilla = ((PestanaConfiguracionCabecera)pestaniaGrafica).ventanaPadre.plantilla;
			fAnchoMaximo = plantilla.anchoEfectivoPagina_CM();
			fAltoMaximo = plantilla.altoEfectivoPagina_CM();
		}
		else if (pestaniaGrafica instanceof PestanaConfiguracionLineasCuerpo) {
			PlantillaDocParametrizable plantilla = ((PestanaConfiguracionLineasCuerpo)pestaniaGrafica).ventanaPadre.plantilla;
			fAnchoMaximo = plantilla.getAnchoCuerpoCM();
			fAltoMaximo = plantilla.getAltoLineaCM();
		}
		else if (pestaniaGrafica instanceof PestanaConfiguracionEtiqueta) {
			PlantillaEtiquetas plantilla = ((PestanaConfiguracionEtiqueta)pestaniaGrafica).ventanaPadre.plantilla;
			fAnchoMaximo = plantilla.anchoEfectivoEtiqueta_CM();
			fAltoMaximo = plantilla.altoEfectivoEtiqueta_CM();
		}
		else if (pestaniaGrafica instanceof PestanaConfiguracionCabeceraTicket) {
			PlantillaTicket plantilla = ((PestanaConfiguracionCabeceraTicket)pestaniaGrafica).ventanaPadre.plantilla;
			fAnchoMaximo = plantilla.getAnchoEfectivoTicketCM();
			fAltoMaximo = plantilla.getAltoCabeceraCM();
		}
		else if (pestaniaGrafica instanceof PestanaConfiguracionLineasTicket) {
			PlantillaTicket plantilla = ((PestanaConfiguracionLineasTicket)pestaniaGrafica).ventanaPadre.plantilla;
			fAnchoMaximo = plantilla.getAnchoEfectivoTicketCM();
			fAltoMaximo = plantilla.getAltoLineaCM();
		}
		else if (pestaniaGrafica instanceof PestanaConfiguracionPieTicket) {
			PlantillaTicket plantilla = ((PestanaConfiguracionPieTicket)pestaniaGrafica).ventanaPadre.plantilla;
			fAnchoMaximo = plantilla.getAnchoEfectivoTicketCM();
			fAltoMaximo = plantilla.getAltoPieCM();
		}
		// For example, last field at X=3 cm with width 2 cm on a 5 cm area gives X=5. Since 5 >=
		// 5, the field goes to X=0 and Y grows by the last field's height. If the tab matches none
		// of the classes above, both maxima stay 0, so the field always lands at 0,0.
		if(fPosX >= fAnchoMaximo) {
			fPosX = 0;
			fPosY += ultimoInsertado.getAlto();
		}
		if(fPosY >= fAltoMaximo) {
			//Recolocar dentro del área para continuar insertando los posteriores campos
			fPosX = 0;
			fPosY = 0;
		}
		if(campoReposicionar instanceof CamposAImprimir) {
			//Actualizar sus valores por defecto
			((CamposAImprimir)campoReposicionar).setPosicionX(fPosX);
			((CamposAImprimir)campoReposicionar).setPosicionY(fPosY);
		}
		else {
			((CamposBloqueDocumentoImprimir)campoReposicionar).setPosicionX(fPosX);
			((CamposBloqueDocumentoImprimir)campoReposicionar).setPosicionY(fPosY);
		}
	}
}

/**La función get que obtiene los campos de la lista como bloques de documento (CamposBloqueDocumentoImprimir). 
 * @return La lista con los campos. Se encapsulan en un HashMap para recorrer la lista con un
 * iterador. Cada campo se almacena con su clave identificadora. Sólo servirá este método
 * si en el HashMap se guardaron en realidad objetos del tipo CamposBloqueDocumentoImprimir*/
public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getCamposBloqueDocumentoImprimir(){
	LinkedHashMap<String, CamposBloqueDocumentoImprimir> hmCamposRetorno = new LinkedHashMap<String, CamposBloqueDocumentoImprimir>();
	if(!variosCuerpos){
		Set<String> identificadores = hmCamposAImprimir.keySet();
		Iterator<String> identificadoresIt = identificadores.iterator();
		while(identificadoresIt.hasNext()) {
			String key = identificadoresIt.next();
			hmCamposRetorno.put(key, (CamposBloqueDocumentoImprimir) hmCamposAImprimir.get(key));
		}
	}
	else{
		// Merges every body type into one map and stamps each field with the name of the map that
		// holds it. The order of body types follows the HashMap, not the combo.
		Iterator<String> iteradorTiposCuerpo = hmCamposPorTipoCuerpo.keySet().iterator();
		while(iteradorTiposCuerpo.hasNext()){
			String tipoCuerpo = iteradorTiposCuerpo.next();
			LinkedHashMap<String, Object> mapaTipoCuerpo = hmCamposPorTipoCuerpo.get(tipoCuerpo);
			Iterator<String> iteradorMapaCuerpo = mapaTipoCuerpo.keySet().iterator();
			while(iteradorMapaCuerpo.hasNext()){
				String nombreCampo = iteradorMapaCuerpo.next();
				CamposBloqueDocumentoImprimir campo = (CamposBloqueDocumentoImprimir) mapaTipoCuerpo.get(nombreCampo);
				campo.setTipoCuerpo(tipoCuerpo);
				hmCamposRetorno.put(nombreCampo, campo);
			}
		}
	}
	return hmCamposRetorno;
}

public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getCamposPrevisualizar(){
	LinkedHashMap<String, CamposBloqueDocumentoImprimir> hmCamposRetorno = new LinkedHashMap<String, CamposBloqueDocumentoImprimir>();
	if(!variosCuerpos){
		Set<String> identificadores = hmCamposAImprimir.keySet();
		Iterator<String> identificadoresIt = identificadores.iterator();
		while(identificadoresIt.hasNext()) {
			String key = identificadoresIt.next();
			hmCamposRetorno.put(key, (CamposBloqueDocumentoImprimir) hmCamposAImprimir.get(key));
		}
		}
	else{
		// The preview only covers the body type selected in the combo.
		String tipoCuerpo = null;
		if(comboTiposCuerpo.getText() != null && hmCamposPorTipoCuerpo.containsKey(comboTiposCuerpo.getText())) 
			tipoCuerpo = comboTiposCuerpo.getText();
		Set<String> identificadores = hmCamposPorTipoCuerpo.get(tipoCuerpo).keySet();
		Iterator<String> identificadoresIt = identificadores.iterator();
		while(identificadoresIt.hasNext()) {
			String key = identificadoresIt.next();
			hmCamposRetorno.put(key, (CamposBloqueDocumentoImprimir) hmCamposPorTipoCuerpo.get(tipoCuerpo).get(key));
		}
	}
	return hmCamposRetorno;
}

/**La función get que obtiene los campos de la lista como campos sueltos (CamposAImprimir), como en el caso de las etiquetas
 * @return La lista con los campos. Se encapsulan en un HashMap para recorrer la lista con un
 * iterador. Cada campo se almacena con su clave identificadora. Sólo servirá este método
 * si en el HashMap se guardaron en realidad objetos del tipo CamposAImprimir*/
public LinkedHashMap<String, CamposAImprimir> getCamposAImprimir(){
	// With several bodies, this only returns the fields of the selected body type.
	LinkedHashMap<String, CamposAImprimir> hmCamposRetorno = new LinkedHashMap<String, CamposAImprimir>();
	Set<String> identificadores = hmCamposAImprimir.keySet();
	Iterator<String> identificadoresIt = identificadores.iterator();
	while(identificadoresIt.hasNext()) {
		String key = identificadoresIt.next();
		hmCamposRetorno.put(key, (CamposAImprimir) hmCamposAImprimir.get(key));
	}
	return hmCamposRetorno;
}

/**Devuelve una copia de la lista en la que el campo marcado se ha desplazado una posición hacia arriba o hacia abajo,
 * para que el orden del mapa coincida con el de la lista gráfica*/
private LinkedHashMap<String, Object> reorganizarLista(LinkedHashMap<String, Object> lista, String idMarcado, boolean subirUnaPosicion) {
	LinkedHashMap<String, Object> reorganizada = new LinkedHashMap<String, Object>();
	//Obtener un iterador para poder acceder secuencialmente a los identificadores ordenados
	Iterator<Map.Entry<String, Object>> it = lista.entrySet().iterator();
	Map.Entry<String, Object> elemento = null, elementoSiguiente = null;
	if( it.hasNext()) elemento = it.next();
	while(elemento != null) {
		elementoSiguiente = null;
		if(it.hasNext()) elementoSiguiente = it.next();
		if(elemento.getKey().equals(idMarcado) && !subirUnaPosicion) {
			reorganizada.put(elementoSiguiente.getKey(), elementoSiguiente.getValue());
			reorganizada.put(elemento.getKey(), elemento.getValue());
			}
		else if (elementoSiguiente != null && elementoSiguiente.getKey().equals(idMarcado) && subirUnaPosicion) {
			reorganizada.put(elementoSiguiente.getKey(), elementoSiguiente.getValue());
			reorganizada.put(elemento.getKey(), elemento.getValue());
		}
		else {
			reorganizada.put(elemento.getKey(), elemento.getValue());
		}
		elemento = elementoSiguiente;
	}
	return reorganizada;
}

/**La función get que obtiene los campos de la lista como estructura del mapa en memoria que guarda los identificadores como clave
 * y asociados a ellos los campos (Object). Este mapa tendrá campos del tipo CamposAImprimir o CamposBloqueDocumentoImprimir. 
 * @return La lista con los campos. Hay que tener cuidado porque no se sabe de qué tipo son los valores (Object)*/
public LinkedHashMap<String, Object> getCampos(){
	// Returns the live map, not a copy. With several bodies, this is the selected body type's map.
	return hmCamposAImprimir;
}

/**Función para obtener el objeto del mapa que corresponde al identificador seleccionado en la lista gráfica.
 * El llamante debe averiguar de qué tipo es el objeto devuelto*/
public Object getCampoSeleccionado(){
	//Obtener el índice seleccionado, si es distinto de -1 (ninguno seleccionado)
	int iIndex = list_listaCampos.getSelectionIndex();
	if(iIndex != -1) {
		String identificador = list_listaCampos.getItem(iIndex);
		return hmCamposAImprimir.get(identificador);
	}
	else {
		return null;
	}
}

public String getIdentificadorCampoSeleccionado() {
	Object objCampoSeleccionado = getCampoSeleccionado();
	if(objCampoSeleccionado != null) {
		//El objeto puede ser o un campo o un bloque, ambos tienen método getIdentificador()
		if(objCampoSeleccionado instanceof CamposBloqueDocumentoImprimir)
			return ((CamposBloqueDocumentoImprimir)objCampoSeleccionado).getIdentificador();
		else
			return ((CamposAImprimir)objCampoSeleccionado).getIdentificador();
	}
	else {
		return null;
	}
}

public void seleccionarCampo(String strIdCampo) {
	// If the identifier is not in the list, indexOf gives -1 and SWT ignores the out-of-range
	// selection.
	list_listaCampos.select(list_listaCampos.indexOf(strIdCampo));
	list_listaCampos.showSelection();
	pestaniaGrafica.establecerValores();
}

/**Función que modifica el identificador del campo seleccionado en la lista gráfica, comprobando antes
 * que el nuevo identificador no esté ya repetido
 * @throws Exception indicando que el nuevo identificador ya está repetido*/
public void modificarIdentificadorCampoSeleccionado(String strNuevoIdentificador) throws Exception {
	Object objCampoSeleccionado = getCampoSeleccionado();
	if(objCampoSeleccionado != null) {
		String strViejoIdentificador = null;
		if(objCampoSeleccionado instanceof CamposBloqueDocumentoImprimir)
			strViejoIdentificador = ((CamposBloqueDocumentoImprimir)objCampoSeleccionado).getIdentificador();
		else
			strViejoIdentificador = ((CamposAImprimir)objCampoSeleccionado).getIdentificador();
		// Renaming to the same identifier does nothing. A name already used in any body type is
		// rejected.
		if(!strNuevoIdentificador.equals(strViejoIdentificador)) {
			//Existe alguna diferencia, en otro caso no hacer nada
			//Comprobar si el identificador que nos introducen está repetido.
			if(campoExistente(strNuevoIdentificador))
			{
				throw new Exception(cadenasEtiquetas.getString("STR_ERROR_DESCRIPCION_CAMPO").trim());
			}
			else
			{
				//Vaciar el Hash conservando una copia ordenada
				LinkedHashMap<String, Object> copia = new LinkedHashMap<String, Object>(hmCamposAImprimir);
				hmCamposAImprimir.clear();
				//Modificar el identificador del campo seleccionado actualmente
				if(objCampoSeleccionado instanceof CamposBloqueDocumentoImprimir)
					((CamposBloqueDocumentoImprimir)objCampoSeleccionado).setIdentificador(strNuevoIdentificador);
				else
					((CamposAImprimir)objCampoSeleccionado).setIdentificador(strNuevoIdentificador);
				//Insertarlo de nuevo en el Hash-Map con la nueva clave y en su misma posición. No puede estar ya ocupada, comprobado más arriba...
				for(Map.Entry<String, Object> entrada : copia.entrySet())
					hmCamposAImprimir.put(entrada.getKey().equals(strViejoIdentificador) ? strNuevoIdentificador : entrada.getKey(), entrada.getValue());
				//Modificar el texto en la lista gráfica
				list_listaCampos.setItem(list_listaCampos.getSelectionIndex(), strNuevoIdentificador);
				pestaniaGrafica.realizarBackUp();
			}
		}
	}
}

private void cambiarTipoCuerpo(){
	// Cargar en la lista los campos del tipo de cuerpo seleccionado en el combo, si existe
	if(hmCamposPorTipoCuerpo.get(comboTiposCuerpo.getItem(comboTiposCuerpo.getSelectionIndex())) != null){
		hmCamposAImprimir = hmCamposPorTipoCuerpo.get(comboTiposCuerpo.getItem(comboTiposCuerpo.getSelectionIndex()));
		list_listaCampos.removeAll();
		// Undoes the previous increment before inicializarListCampos increments again. The counters
		// are not reset here, so they keep the highest value reached across all body types.
		iIndice--;
		iIndiceDuplicar--;
		inicializarListCampos();
		// An empty body type leaves nothing selected, so the tab values are not refreshed.
		if(list_listaCampos.getItemCount() > 0) {
			list_listaCampos.select(0);
			list_listaCampos.showSelection();
			pestaniaGrafica.establecerValores();
		}
		pestaniaGrafica.actualizarCamposAreaDisenio();
		pestaniaGrafica.repintarVisualizacion();
	}
}

/**
 * With several bodies, every body type's map is searched. Identifiers must be unique across types
 * because getCamposBloqueDocumentoImprimir merges all types into one map keyed by identifier.
 */
private boolean campoExistente(String campo){
	boolean campoExiste = false;
	if(!variosCuerpos)
		campoExiste=hmCamposAImprimir.containsKey(campo);
	else{
		Iterator<String> iteradorTiposCuerpo = hmCamposPorTipoCuerpo.keySet().iterator();
		while(iteradorTiposCuerpo.hasNext()){
			String tipoCuerpo = iteradorTiposCuerpo.next();
			LinkedHashMap<String, Object> mapaTipoCuerpo = hmCamposPorTipoCuerpo.get(tipoCuerpo);
			campoExiste |= mapaTipoCuerpo.containsKey(campo);
		}
	}
	return campoExiste;
}

/**
 * Returns an empty string when there is only one body.
 */
public String getTipoCuerpo(){
	String tipoCuerpo ="";
	if(variosCuerpos)
		tipoCuerpo = comboTiposCuerpo.getItem(comboTiposCuerpo.getSelectionIndex());
	return tipoCuerpo;
}

}
