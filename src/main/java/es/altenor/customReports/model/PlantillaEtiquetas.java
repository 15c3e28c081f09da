/*
 * Holds a label-sheet print template: page settings kept by the parent class, a grid of rows and
 * columns of labels with inner margins, and an ordered map of printable fields keyed by
 * identifier. cargarXML reads an XML file whose root "Configuracion" carries a format version and
 * hands each "pagina", "etiqueta" and "Campo" child to a loader that fills this shared state.
 * getArbolXML builds the reverse tree at version 3, which generarXMLPlantilla serializes for both
 * grabarXML and backUpXML. The geometry methods divide the page's effective width and height by
 * the grid to give each label's size and origin.
 */
package es.altenor.customReports.model;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesDOM;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.FuncionesParseoTipos;
import es.altenor.customReports.controller.FuncionesTransformacionVersionActual;
import es.altenor.customReports.model.interfaces.Plantilla;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Set;

import org.apache.xerces.dom.DocumentImpl;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class PlantillaEtiquetas extends PlantillaParametrizacion implements Plantilla {

	/** Version actual del formato de la plantilla */
	private static final int I_VERSION = 3;
	/**
	 * Default grid of 3 rows by 2 columns, six labels per page, used both by the defaults reset
	 * and when a loaded "etiqueta" node lacks "filas" or "columnas".
	 */
	private static final int I_FILAS_DEFECTO = 3;
	private static final int I_COLUMNAS_DEFECTO = 2;

	private int iNumFilas = I_FILAS_DEFECTO;
	private int iNumColumnas = I_COLUMNAS_DEFECTO;
	/**
	 * These start as null and only get values from valoresPlantillaDefecto, a load or a setter;
	 * getArbolXML calls toString on them and the effective-size methods unbox them, so both must
	 * be non-null by then.
	 */
	private Float fMargen_horizontal_etiquetasCM = null;
	private Float fMargen_vertical_etiquetasCM = null;
	private boolean papelContinuo = false;
	private boolean modoApaisado = false;

	/**
	 * Insertion order is kept, so saved Campo nodes and the image list follow load order; putting
	 * an identifier that is already present replaces the field but keeps its original position.
	 */
	private LinkedHashMap<String, CamposAImprimir> hmCamposEtiqueta;

	/**
	 * The constructor resets the label defaults and creates the empty field map, but does not call
	 * cargarXML itself; a caller must do that to read the file.
	 */
	public PlantillaEtiquetas(String rutaFichero) {

		super(rutaFichero);
		this.valoresPlantillaDefecto();
	}

	/**
	 * Builds the whole document in memory: the root with the version, one "pagina" node, one
	 * "etiqueta" node, then one "Campo" node per map entry in map order. Numbers are written with
	 * Float.toString and Integer.toString, so a margin of 0.2 becomes "0.2", which
	 * cargarDatosTagEtiqueta parses back.
	 */
	private Document getArbolXML() {

		Document documento = new DocumentImpl();
		Element raiz = documento.createElement("Configuracion");
		raiz.setAttribute("version", Integer.toString(I_VERSION));
		Element elemento;

		elemento = documento.createElement("pagina");
		elemento.setAttribute("formato", this.getFormato());
		elemento.setAttribute("ancho", this.getAnchoPaginaCM().toString());
		elemento.setAttribute("alto", this.getAltoPaginaCM().toString());
		elemento.setAttribute("papelContinuo", String.valueOf(this.isPapelContinuo()));
		elemento.setAttribute("modoApaisado", String.valueOf(this.isModoApaisado()));
		elemento.setAttribute("margen_superior_pagina", this.getMargen_superior_pag_CM().toString());
		elemento.setAttribute("margen_inferior_pagina", this.getMargen_inferior_pag_CM().toString());
		elemento.setAttribute("margen_izquierdo_pagina", this.getMargen_izquierdo_pag_CM().toString());
		elemento.setAttribute("margen_derecho_pagina", this.getMargen_derecha_pag_CM().toString());
		raiz.appendChild(elemento);

		elemento = documento.createElement("etiqueta");
		elemento.setAttribute("filas", Integer.toString(this.iNumFilas));
		elemento.setAttribute("columnas", Integer.toString(this.iNumColumnas));
		elemento.setAttribute("margen_horizontal", this.fMargen_horizontal_etiquetasCM.toString());
		elemento.setAttribute("margen_vertical", this.fMargen_vertical_etiquetasCM.toString());
		elemento.setAttribute("formato_impresion_celdas", this.getFormatoImpresionCampos());
		raiz.appendChild(elemento);
		documento.appendChild(raiz);

		Set<String> identificadores = this.hmCamposEtiqueta.keySet();
		Iterator<String> iter = identificadores.iterator();
		while (iter.hasNext()) {
			String key = iter.next();
			CamposAImprimir campo = this.hmCamposEtiqueta.get(key);
			elemento = documento.createElement("Campo");
			elemento.setAttribute("idCampo", campo.getIdentificador());
			elemento.setAttribute("valor", campo.getValor());
			elemento.setAttribute("ancho", Float.toString(campo.getAncho()));
			elemento.setAttribute("alto", Float.toString(campo.getAlto()));
			elemento.setAttribute("posicionX", Float.toString(campo.getPosicionX()));
			elemento.setAttribute("posicionY", Float.toString(campo.getPosicionY()));
			elemento.setAttribute("mascara", campo.getMascaraBarcode());
			elemento.setAttribute("mascara_fecha", campo.getMascaraFecha());
			elemento.setAttribute("mascara_numero", campo.getMascaraNumero());			
			elemento.setAttribute("tipoCampo", campo.getTipoCampo());
			elemento.setAttribute("opcionTipo", campo.getOpcionTipo());
			elemento.setAttribute("fuente", campo.getFamiliaFuente());
			elemento.setAttribute("tamanioFuente", Integer.toString(campo.getTamanioFuente()));
			elemento.setAttribute("estilo", Integer.toString(campo.getEstilo()));
			elemento.setAttribute("rojo", Integer.toString(campo.getRojo()));
			elemento.setAttribute("verde", Integer.toString(campo.getVerde()));
			elemento.setAttribute("azul", Integer.toString(campo.getAzul()));

			// The decimal-part font and colour attributes are written only for two-font numbers;
			// cargarDatosTagCampo reads them under the same test, so the two conditions must stay
			// in step.
			if (campo.esNumeroBiFuente()){
				elemento.setAttribute("fuenteDecimal", campo.getFamiliaFuenteDecimal());
				elemento.setAttribute("tamanioFuenteDecimal", Integer.toString(campo.getTamanioFuenteDecimal()));
				elemento.setAttribute("estiloDecimal", Integer.toString(campo.getEstiloDecimal()));
				elemento.setAttribute("rojoDecimal", Integer.toString(campo.getRojoDecimal()));
				elemento.setAttribute("verdeDecimal", Integer.toString(campo.getVerdeDecimal()));
				elemento.setAttribute("azulDecimal", Integer.toString(campo.getAzulDecimal()));				
			}
			raiz.appendChild(elemento);
		}
		return documento;
	}

	/**
	 * Funcion para guardar en un fichero xml toda la configuracion de parametros
	 * 
	 * @return ruta y nombre del fichero generado.
	 */
	@Override
	public String grabarXML(String strRutaDirectorio) {

		try {
			String strFichero = null;

			// A null directory means the XML goes next to the template file; in both cases the
			// file name is the template's name without extension plus ".xml".
			if (strRutaDirectorio != null) {
				strFichero = strRutaDirectorio;
			} else {
				strFichero = FuncionesFicheros.obtenerPathFicheroSinNombreFichero(
						this.getRutaFichero());
			}
			strFichero += File.separator
					+ FuncionesFicheros.obtenerNombreFicheroSinExtension(this.getRutaFichero())
					+ ".xml";
			this.generarXMLPlantilla(strFichero);

			return strFichero;

		} catch (Exception e) {
			String msj = "Error al grabar plantilla para impresion de etiquetas -- "
					+ e.getMessage();
			ConectorCustomReports.sendLog(e, msj);
			ConectorCustomReports.sendLog(e, e.getMessage());
		}
		return null;
	}

	/**
	 * Funcion que crea una copia de backup de la plantilla abierta
	 */
	public void backUpXML() {

		try {

			// The backup goes beside the template with the ".backup" extension, replacing any
			// earlier backup of the same name; errors are only logged, so the caller gets no
			// signal that the copy failed.
			this.generarXMLPlantilla(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(this
					.getRutaFichero())
					+ File.separator
					+ FuncionesFicheros.obtenerNombreFicheroSinExtension(this.getRutaFichero())
					+ ".backup");

		} catch (Exception e) {
			String msj = "Error al grabar el backup de la plantilla para impresion de etiquetas -- "
					+ e.getMessage();
			ConectorCustomReports.sendLog(e, msj);
			ConectorCustomReports.sendLog(e, e.getMessage());
		}
	}

	/**
	 * Shared writer for saves and backups: builds the tree, then serializes it as indented UTF-8.
	 * Exceptions are not caught here but passed up to grabarXML or backUpXML, which log them.
	 */
	private void generarXMLPlantilla(String strNombreYRuta) throws Exception {

		Document documento = this.getArbolXML();

		OutputFormat formato = new OutputFormat(documento, "UTF-8", true);

		// Opening the stream creates or truncates the target at once, so if serialization then
		// fails the file is left partial; the finally block still closes the stream.
		FileOutputStream file = new FileOutputStream(strNombreYRuta);

		try {
			XMLSerializer ser = new XMLSerializer(file, formato);
			ser.serialize(documento);
		} finally {
			file.close();
		}
	}

	/**
	 * Every page attribute is optional: a missing "formato" becomes "A4", and a missing size or
	 * margin becomes 0. The version number is received but does not change how these attributes
	 * are read.
	 */
	private void cargarDatosTagPagina(Node nodo, int iNumVersion) {

		NamedNodeMap atributos = nodo.getAttributes();
		Node nodoAtributo;

		nodoAtributo = atributos.getNamedItem("formato");
		this.setFormato(nodoAtributo != null ? nodoAtributo.getNodeValue() : "A4");
		nodoAtributo = atributos.getNamedItem("ancho");
		this.setAnchoPaginaCM(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo
				.getNodeValue()) : new Float(0F));
		nodoAtributo = atributos.getNamedItem("alto");
		this.setAltoPaginaCM(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo
				.getNodeValue()) : new Float(0F));
		nodoAtributo = atributos.getNamedItem("papelContinuo");
		this.setPapelContinuo(nodoAtributo != null ? FuncionesParseoTipos.parsearBooleano(nodoAtributo
				.getNodeValue()) : false);
		nodoAtributo = atributos.getNamedItem("modoApaisado");
		this.setModoApaisado(nodoAtributo != null ? FuncionesParseoTipos
				.parsearBooleano(nodoAtributo.getNodeValue()) : false);
		nodoAtributo = atributos.getNamedItem("margen_izquierdo_pagina");
		this.setMargen_izquierdo_pag_CM(nodoAtributo != null ? FuncionesParseoTipos
				.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0F));
		nodoAtributo = atributos.getNamedItem("margen_derecho_pagina");
		this.setMargen_derecha_pag_CM(nodoAtributo != null ? FuncionesParseoTipos
				.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0F));
		nodoAtributo = atributos.getNamedItem("margen_inferior_pagina");
		this.setMargen_inferior_pag_CM(nodoAtributo != null ? FuncionesParseoTipos
				.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0F));
		nodoAtributo = atributos.getNamedItem("margen_superior_pagina");
		this.setMargen_superior_pag_CM(nodoAtributo != null ? FuncionesParseoTipos
				.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0F));

	}

	/**
	 * Funcion para cargar los datos correspondientes al apartado "etiqueta"
	 * 
	 * @param nodo
	 */
	private void cargarDatosTagEtiqueta(Node nodo, int iNumVersion) {

		NamedNodeMap atributos = nodo.getAttributes();
		Node nodoAtributo;

		// Missing "filas" or "columnas" fall back to the 3 by 2 defaults, and missing label
		// margins to 0, not to the 0.2 used by valoresPlantillaDefecto.
		nodoAtributo = atributos.getNamedItem("filas");
		this.iNumFilas = nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo
				.getNodeValue()) : I_FILAS_DEFECTO;
		nodoAtributo = atributos.getNamedItem("columnas");
		this.iNumColumnas = nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo
				.getNodeValue()) : I_COLUMNAS_DEFECTO;
		nodoAtributo = atributos.getNamedItem("margen_horizontal");
		this.fMargen_horizontal_etiquetasCM = nodoAtributo != null ? FuncionesParseoTipos
				.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0F);
		nodoAtributo = atributos.getNamedItem("margen_vertical");
		this.fMargen_vertical_etiquetasCM = nodoAtributo != null ? FuncionesParseoTipos
				.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0F);
		nodoAtributo = atributos.getNamedItem("formato_impresion_celdas");
		// Without the attribute, cells are set to print their full text.
		this.setFormatoImpresionCampos(nodoAtributo != null? nodoAtributo.getNodeValue() : "Imprimir el texto completo");

	}

	/**
	 * Funcion para cargar los datos de cada uno de los campos
	 * 
	 * @param nodo
	 */
	private void cargarDatosTagCampo(Node nodo, int iNumVersion) {

		// Builds one field from a "Campo" node and stores it under its identifier; two nodes with
		// the same identifier collapse into one entry, the later one winning.
		NamedNodeMap atributos = nodo.getAttributes();
		CamposAImprimir campo = null;
		Node nodoAtributo;

		nodoAtributo = atributos.getNamedItem("idCampo");
		String identificador = nodoAtributo != null ? nodoAtributo.getNodeValue() : new String();
		campo = new CamposAImprimir(identificador, Parametrizador.TipoDocumento.ETIQUETAS);

		// How the type is read depends on the file version: 0 converts "tipoCampo" alone, 1
		// converts it together with "alineacion", 2 reads type and type option as they are, and 3
		// also reads the date and number masks. Any other version skips this block, leaving the
		// type and masks as the CamposAImprimir constructor sets them.
		switch (iNumVersion) {
		case 0:
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			if (nodoAtributo != null) {
				FuncionesTransformacionVersionActual.transTipoDato_V0_V2(nodoAtributo, campo);
			}
			break;
		case 1:
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			// Unlike version 0, this case passes the "tipoCampo" node to the conversion even when
			// it is null.
			Node nodoAlineacion = atributos.getNamedItem("alineacion");
			FuncionesTransformacionVersionActual.transTipoDatoYAlineacion_V1_V2(nodoAtributo,
					nodoAlineacion, campo);
			break;

		case 2:
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			campo.setTipoCampo(nodoAtributo != null ? nodoAtributo.getNodeValue() : "Texto");
			nodoAtributo = atributos.getNamedItem("opcionTipo");
			campo.setOpcionesTipo(nodoAtributo != null ? nodoAtributo.getNodeValue() : null);
			break;
		case 3:
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			campo.setTipoCampo(nodoAtributo != null ? nodoAtributo.getNodeValue() : "Texto");
			nodoAtributo = atributos.getNamedItem("opcionTipo");
			campo.setOpcionesTipo(nodoAtributo != null ? nodoAtributo.getNodeValue() : null);
			nodoAtributo = atributos.getNamedItem("mascara_fecha");
			campo.setMascaraFecha(nodoAtributo != null ? nodoAtributo.getNodeValue() : new String());
			nodoAtributo = atributos.getNamedItem("mascara_numero");
			campo.setMascaraNumero(nodoAtributo != null ? nodoAtributo.getNodeValue() : new String());
			break;

		default:
			break;
		}

		// From here on the attributes are read the same way for every version, each with its own
		// default when absent.
		nodoAtributo = atributos.getNamedItem("valor");
		campo.setValor(nodoAtributo != null ? nodoAtributo.getNodeValue() : new String());
		nodoAtributo = atributos.getNamedItem("ancho");
		campo.setAncho(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo
				.getNodeValue()) : new Float(0F));
		nodoAtributo = atributos.getNamedItem("alto");
		campo.setAlto(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo
				.getNodeValue()) : new Float(0F));

		nodoAtributo = atributos.getNamedItem("posicionX");
		campo.setPosicionX(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo
				.getNodeValue()) : new Float(0F));
		nodoAtributo = atributos.getNamedItem("posicionY");
		campo.setPosicionY(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo
				.getNodeValue()) : new Float(0F));

		nodoAtributo = atributos.getNamedItem("mascara");
		campo.setMascaraBarcode(nodoAtributo != null ? nodoAtributo.getNodeValue() : new String());

		nodoAtributo = atributos.getNamedItem("fuente");
		campo.setFamiliaFuente(nodoAtributo != null ? nodoAtributo.getNodeValue() : new String());
		// Font size defaults to 10, and style and each colour component default to 0.
		nodoAtributo = atributos.getNamedItem("tamanioFuente");
		campo.setTamanioFuente(nodoAtributo != null ? FuncionesParseoTipos
				.parsearEntero(nodoAtributo.getNodeValue()) : 10);
		nodoAtributo = atributos.getNamedItem("estilo");
		campo.setEstilo(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo
				.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("verde");
		campo.setVerde(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo
				.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("azul");
		campo.setAzul(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo
				.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("rojo");
		campo.setRojo(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo
				.getNodeValue()) : 0);

		// esNumeroBiFuente depends on the type set in the version switch above, so that switch
		// must run first or the decimal attributes would be skipped.
		if (campo.esNumeroBiFuente()){

			nodoAtributo = atributos.getNamedItem("fuenteDecimal");
			campo.setFamiliaFuenteDecimal(nodoAtributo != null ? nodoAtributo.getNodeValue() : new String());
			nodoAtributo = atributos.getNamedItem("tamanioFuenteDecimal");
			campo.setTamanioFuenteDecimal(nodoAtributo != null ? FuncionesParseoTipos
					.parsearEntero(nodoAtributo.getNodeValue()) : 10);
			nodoAtributo = atributos.getNamedItem("estiloDecimal");
			campo.setEstiloDecimal(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo
					.getNodeValue()) : 0);
			nodoAtributo = atributos.getNamedItem("verdeDecimal");
			campo.setVerdeDecimal(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo
					.getNodeValue()) : 0);
			nodoAtributo = atributos.getNamedItem("azulDecimal");
			campo.setAzulDecimal(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo
					.getNodeValue()) : 0);
			nodoAtributo = atributos.getNamedItem("rojoDecimal");
			campo.setRojoDecimal(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo
					.getNodeValue()) : 0);				
		}

		this.hmCamposEtiqueta.put(identificador, campo);
	}

	/**
	 * Loads the template file into this object. Loading adds to the existing field map without
	 * clearing it, so calling this twice keeps fields from the first load unless the same
	 * identifiers replace them.
	 */
	@Override
	public void cargarXML() {

		try {
			/* Cargamos el documento XML desde el fichero */
			Document documento = FuncionesDOM.abrirFicheroXMLInterno(this.getRutaFichero(), false);
			Node configuracion;

			// Only the document's first child is checked; if it is not named "Configuracion" (any
			// case), nothing is loaded and no error is raised, so the current values stay.
			configuracion = documento.getFirstChild();
			if (configuracion.getNodeName().equalsIgnoreCase("Configuracion")) {
				NamedNodeMap atributos = configuracion.getAttributes();
				Node nodoAtributo = atributos.getNamedItem("version");
				// A missing "version" is treated as version 0; a non-numeric one throws, which
				// ends in the catch below.
				int iNumVersion = nodoAtributo != null ? Integer.parseInt(nodoAtributo
						.getNodeValue()) : 0;

				NodeList nodosHijos = configuracion.getChildNodes();
				int numHijos = nodosHijos.getLength();
				// Children are matched by name without regard to case; text nodes and unknown
				// elements fall through every test and are ignored.
				for (int i = 0; i < numHijos; ++i) {
					Node nodo = nodosHijos.item(i);

					if (nodo.getNodeName().equalsIgnoreCase("pagina")) {
						this.cargarDatosTagPagina(nodo, iNumVersion);
					} else if (nodo.getNodeName().equalsIgnoreCase("etiqueta")) {
						this.cargarDatosTagEtiqueta(nodo, iNumVersion);
					} else if (nodo.getNodeName().equalsIgnoreCase("Campo")) {
						this.cargarDatosTagCampo(nodo, iNumVersion);
					}
				}
			}
		} catch (Exception e) {
			// Any failure, such as a missing file, a bad number or a partly read file, resets the
			// grid, label margins and field map to defaults, discarding fields already loaded;
			// page settings loaded before the failure are kept.
			ConectorCustomReports.sendLog(e, "No existe el fichero de plantilla.");
			this.valoresPlantillaDefecto();
		}

	}

	/**
	 * Returns the live map, not a copy, so edits through it change what the next save writes.
	 */
	public LinkedHashMap<String, CamposAImprimir> getCamposEtiqueta() {

		return this.hmCamposEtiqueta;
	}

	/**
	 * Resets only this class's label settings: 3 by 2 grid, 0.2 cm label margins and a new empty
	 * field map; page settings from the parent are left alone.
	 */
	private void valoresPlantillaDefecto() {
		this.iNumFilas = I_FILAS_DEFECTO;
		this.iNumColumnas = I_COLUMNAS_DEFECTO;
		this.fMargen_horizontal_etiquetasCM = new Float(0.2D);
		this.fMargen_vertical_etiquetasCM = new Float(0.2D);
		this.hmCamposEtiqueta = new LinkedHashMap<String, CamposAImprimir>();
	}

	/* --- GETTERS Y SETTERS --- */
	public int getNumFilas() {

		return iNumFilas;
	}

	/**
	 * No check is made here; zero rows or columns make the label size divide by zero, which in
	 * float arithmetic gives infinity rather than an exception.
	 */
	public void setNumFilas(int numFilas) {

		this.iNumFilas = numFilas;
	}

	public int getNumColumnas() {

		return iNumColumnas;
	}

	public void setNumColumnas(int numColumnas) {

		this.iNumColumnas = numColumnas;
	}

	public Float getMargen_horizontal_etiquetas_CM() {

		return fMargen_horizontal_etiquetasCM;
	}

	public void setMargen_horizontal_etiquetas_CM(Float margen_horizontal_etiquetas) {

		this.fMargen_horizontal_etiquetasCM = margen_horizontal_etiquetas;
	}

	public Float getMargen_vertical_etiquetas_CM() {

		return fMargen_vertical_etiquetasCM;
	}

	public void setMargen_vertical_etiquetas_CM(Float margen_vertical_etiquetas) {

		this.fMargen_vertical_etiquetasCM = margen_vertical_etiquetas;
	}

	public void setCamposEtiqueta(LinkedHashMap<String, CamposAImprimir> camposEtiqueta) {

		this.hmCamposEtiqueta = camposEtiqueta;
	}

	/**
	 * Each column gets an equal share of the effective page width; for example 19 cm across 2
	 * columns gives 9.5 cm per label.
	 */
	public float anchoEtiqueta_CM() {

		return this.anchoEfectivoPagina_CM() / this.getNumColumnas();
	}

	public float altoEtiqueta_CM() {

		return this.altoEfectivoPagina_CM() / this.getNumFilas();
	}

	/**
	 * Subtracts the horizontal margin on both sides of the label; with 9.5 cm labels and a 0.2 cm
	 * margin the printable width is 9.5 − 0.4 = 9.1 cm.
	 */
	public float anchoEfectivoEtiqueta_CM() {

		return this.anchoEtiqueta_CM() - (2 * this.getMargen_horizontal_etiquetas_CM());
	}

	/**
	 * Same rule vertically; for example 27.7 cm over 3 rows gives about 9.23 cm, minus 0.4 cm
	 * leaves about 8.83 cm.
	 */
	public float altoEfectivoEtiqueta_CM() {

		return this.altoEtiqueta_CM() - (2 * this.getMargen_vertical_etiquetas_CM());
	}

	/**
	 * Labels per page, row count times column count; six with the defaults.
	 */
	public int getNumeroTotalEtiquetas() {

		return this.iNumFilas * this.iNumColumnas;
	}

	/**
	 * Obtiene la posicion (Fila, Columna) de la etiqueta de una pagina en coordenadas de pagina,
	 * es decir, partiendo del origen de pagina impreso 
	 * 
	 */
	public Float[] getPosicionEtiqueta(int numero) {

		// Labels are numbered from 1 in row-major order. With 2 columns, label 5 gives row 4 / 2 =
		// 2 and column 4 % 2 = 0, so it starts at the left margin, two label heights below the top
		// margin. A number of 0 or less gives a negative column, so callers must start at 1.
		int laFila = (numero - 1) / this.getNumColumnas();
		int laColumna = (numero - 1) % this.getNumColumnas();
		float x = this.getMargen_izquierdo_pag_CM() + (laColumna * this.anchoEtiqueta_CM());
		float y = this.getMargen_superior_pag_CM() + (laFila * this.altoEtiqueta_CM());
		return new Float[] { x, y };
	}

	@Override
	public ArrayList<String> getListadoImagenes() {

		// Collects the full path of each field's image, built from the user templates path plus
		// the field's image name; fields without an image are skipped and repeated paths are added
		// only once, in first-seen order.
		ArrayList<String> alImagenes = new ArrayList<String>();
		Set<String> identificadores = hmCamposEtiqueta.keySet();
		Iterator<String> iter = identificadores.iterator();

		while (iter.hasNext()) {
			String key = iter.next();
			CamposAImprimir campo = hmCamposEtiqueta.get(key);
			String strImagen = campo.getImagen();
			if (strImagen != null) {
				if (alImagenes.indexOf(ConectorCustomReports.getStrUserTemplatesPath()
						+ strImagen) == -1) {
					alImagenes.add(ConectorCustomReports.getStrUserTemplatesPath()
							+ strImagen);
				}
			}
		}
		return alImagenes;

	}

	/**
	 * Label templates have no line blocks, so this always returns null and callers must test for
	 * it.
	 */
	@Override
	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getCamposLineas() {
		return null;
	}

	/**
	 * The continuous-paper and landscape flags are only stored here and written to the XML as
	 * "true" or "false"; no geometry in this class reads them.
	 */
	public boolean isPapelContinuo() {
		return papelContinuo;
	}

	public void setPapelContinuo(boolean papel) {
		this.papelContinuo = papel;
	}

	public boolean isModoApaisado() {
		return modoApaisado;
	}

	public void setModoApaisado(boolean apaisado) {
		this.modoApaisado = apaisado;
	}

}
