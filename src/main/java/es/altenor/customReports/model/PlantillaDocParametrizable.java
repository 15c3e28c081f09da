/*
 * Holds a parameterizable document print template: page and body geometry, line properties, debug
 * and reverse-side flags, and three insertion-ordered maps of fields (header/footer block, line,
 * reverse side). The constructor computes default geometry from the inherited page size and
 * margins and starts with empty maps; nothing is read from disk until cargarXML is called.
 * cargarXML opens the file at getRutaFichero, takes the version attribute of the Configuracion
 * root and passes it to a loader chosen by each child element's name, so older layouts are
 * converted while being read. getArbolXML builds the opposite tree, stamped with version 4, which
 * grabarXML and backUpXML write through generarXMLPlantilla. getListadoImagenes walks the block
 * and line maps to gather the image paths those fields reference.
 */
package es.altenor.customReports.model;

import org.apache.xerces.dom.DocumentImpl;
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

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Page size, margins, format, orientation, file path and the cell print format come from
 * PlantillaParametrizacion through its getters and setters; this class adds body geometry, line
 * heights, flags and the three field maps.
 */
public class PlantillaDocParametrizable extends PlantillaParametrizacion implements Plantilla {
	
	/**
	 * Written as the root version attribute on every save. The loaders switch on the version read
	 * from the file, and case 4 is the layout getArbolXML produces; a file without a version
	 * attribute is read as version 0.
	 */
	private static final int I_VERSION = 4;
	
	// pagina
	private Float fAnchoCuerpoCM = null; 					// Ancho del cuerpo de la pagina
	private Float fAltoCuerpoCM = null; 					// Alto del cuerpo de la pagina
	private Float fPosX_cuerpo = null;					// PosX del cuerpo de la pagina
	private Float fPosY_cuerpo = null;					// PosY del cuerpo de la pagina
	
	// lineas
	private Float fAltoLineaCM = null;
	/**
	 * Defaults to 0 and is round-tripped through the alto_linea_extra attribute of
	 * propieades_lineas.
	 */
	private Float fAltoLineaExtraCM = null;
	
	// reverso
	private Boolean bConfigurarReverso = null;
	
	// modo de depuracion
	private Boolean bModoDebug = null;
	
	// campos de cabecera y pie de pagina
	private LinkedHashMap<String, CamposBloqueDocumentoImprimir> hmCamposBloqueDocumento;// Identificador del campo, Objeto CampoDocumento
	
	// campos de la linea
	private LinkedHashMap<String, CamposBloqueDocumentoImprimir> hmCamposLineasDocumento;	// Identificador del campo, Objeto Campo
	
	// campos del reverso
	private LinkedHashMap<String, CamposBloqueDocumentoImprimir> hmCamposReversoDocumento;	// Identificador del campo, Objeto Campo
	
	/**
	 * The superclass constructor runs first, so the page size and margins it sets up are already
	 * available when valoresPlantillaDefecto derives the body geometry from them.
	 */
	public PlantillaDocParametrizable(String rutaFichero) {
		super(rutaFichero);
		valoresPlantillaDefecto();
	}
	
	/**
	 * Body size is page size minus both margins, and the body origin is the left and top margin.
	 * Example: a 21 x 29.7 page with 1 cm margins gives a 19 x 27.7 body at (1, 1) and a line
	 * height of 2.77. The superclass getters return boxed values, so a null page size or margin
	 * here would throw NullPointerException on unboxing.
	 */
	private void valoresPlantillaDefecto() {
		fAnchoCuerpoCM 						= getAnchoPaginaCM() - getMargen_izquierdo_pag_CM() - getMargen_derecha_pag_CM();	
		fAltoCuerpoCM 						= getAltoPaginaCM() - getMargen_superior_pag_CM() - getMargen_inferior_pag_CM();	
		fPosX_cuerpo 						= getMargen_izquierdo_pag_CM();
		fPosY_cuerpo 						= getMargen_superior_pag_CM();
		// The default line height divides the body into ten lines; a loaded alto_linea replaces
		// it.
		fAltoLineaCM						= fAltoCuerpoCM / 10;
		fAltoLineaExtraCM					= 0f;
		bConfigurarReverso 					= false;
		bModoDebug							= false;
		// New maps replace the existing references, so any map a caller got earlier from a getter
		// stops being the template's map; cargarXML relies on this to drop partially loaded fields
		// after a failure.
		hmCamposBloqueDocumento
											= new LinkedHashMap<String, CamposBloqueDocumentoImprimir>();
		hmCamposLineasDocumento		= new LinkedHashMap<String, CamposBloqueDocumentoImprimir>();
		hmCamposReversoDocumento	= new LinkedHashMap<String, CamposBloqueDocumentoImprimir>();
	}
	
	/**
	 * Children are appended in this order: pagina, propieades_lineas, one Campo per block field,
	 * one Linea per line field, and campo_reverso per reverse field only when the reverse flag is
	 * on. The element names must match exactly those cargarXML tests, including the
	 * propieades_lineas spelling.
	 */
	private Document getArbolXML() {
		Element elemento;
		CamposBloqueDocumentoImprimir campo;
		
		
		Document documento = new DocumentImpl();
		Element raiz = documento.createElement("Configuracion");
		// The version is always I_VERSION, so loading an older file and saving it again writes it
		// in the version 4 layout.
		raiz.setAttribute("version",Integer.toString(I_VERSION));
		
		// pagina
		elemento = documento.createElement("pagina");
		elemento.setAttribute("formato",this.getFormato());
		elemento.setAttribute("orientacion",this.getOrientacion());
		elemento.setAttribute("ancho", this.getAnchoPaginaCM().toString());
		elemento.setAttribute("alto", this.getAltoPaginaCM().toString());
		elemento.setAttribute("margen_superior_pagina", this.getMargen_superior_pag_CM().toString());
		elemento.setAttribute("margen_inferior_pagina", this.getMargen_inferior_pag_CM().toString());
		elemento.setAttribute("margen_izquierdo_pagina", this.getMargen_izquierdo_pag_CM().toString());
		elemento.setAttribute("margen_derecho_pagina", this.getMargen_derecha_pag_CM().toString());
		elemento.setAttribute("ancho_cuerpo_pagina", fAnchoCuerpoCM.toString());
		elemento.setAttribute("alto_cuerpo_pagina", fAltoCuerpoCM.toString());
		elemento.setAttribute("PosX_cuerpo", fPosX_cuerpo.toString());
		elemento.setAttribute("PosY_cuerpo", fPosY_cuerpo.toString());
		// Both flags are unboxed here, so a null set through setConfigurarReverso or setModoDebug
		// makes the export throw; the values written are "true" or "false".
		elemento.setAttribute("configurar_reverso", bConfigurarReverso ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
		elemento.setAttribute("modoDebug", bModoDebug ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
		raiz.appendChild(elemento);
		
		// propiedades lineas
		elemento = documento.createElement("propieades_lineas");
		elemento.setAttribute("alto_linea", fAltoLineaCM.toString());
		elemento.setAttribute("alto_linea_extra", fAltoLineaExtraCM.toString());
		elemento.setAttribute("formato_impresion_celdas", getFormatoImpresionCampos());
		raiz.appendChild(elemento);
		
		// identificamos en la hash todos los identificadores de los campos para recorrerla
		Set<String> identificadores = hmCamposBloqueDocumento.keySet();
		Iterator<String> identificadoresIt = identificadores.iterator();
		while (identificadoresIt.hasNext()) {
			String key = identificadoresIt.next();
			campo = hmCamposBloqueDocumento.get(key);

			// The map key itself is not written; idCampo comes from the field, and
			// cargarDatosTagCampo uses that idCampo as the new key, so a key different from the
			// field's identifier changes after a save and reload.
			elemento = documento.createElement("Campo");
			elemento.setAttribute("idCampo", campo.getIdentificador());
			elemento.setAttribute("valor", campo.getValor());
			elemento.setAttribute("ancho", Float.toString(campo.getAncho()));
			elemento.setAttribute("alto", Float.toString(campo.getAlto()));
			elemento.setAttribute("posicionX",Float.toString(campo.getPosicionX()));
			elemento.setAttribute("posicionY", Float.toString(campo.getPosicionY()));
			elemento.setAttribute("tipoCampo", campo.getTipoCampo());
			elemento.setAttribute("opcionTipo", campo.getOpcionTipo());
			elemento.setAttribute("mascara_fecha", campo.getMascaraFecha());
			elemento.setAttribute("mascara_numero", campo.getMascaraNumero());
			elemento.setAttribute("mascara", campo.getMascaraBarcode());
			elemento.setAttribute("fuente", campo.getFamiliaFuente());
			elemento.setAttribute("tamanioFuente", Integer.toString(campo.getTamanioFuente()));
			elemento.setAttribute("estilo", Integer.toString(campo.getEstilo()));
			elemento.setAttribute("rojo", Integer.toString(campo.getRojo()));
			elemento.setAttribute("verde", Integer.toString(campo.getVerde()));
			elemento.setAttribute("azul", Integer.toString(campo.getAzul()));
			elemento.setAttribute("zona_impresion", campo.getZonaImpresion());
			raiz.appendChild(elemento);
		}
		
		// actualizamos los datos del tag lineas 
		Set<String> identificadoresLineas = hmCamposLineasDocumento.keySet();
		Iterator<String> idLineasIt = identificadoresLineas.iterator();
		while (idLineasIt.hasNext()) {
			String key = idLineasIt.next();
			campo = hmCamposLineasDocumento.get(key);

			// Line fields carry the base attributes plus noRepetir, the four text-detail geometry
			// values and tipoCuerpo; unlike block and reverse fields they have no zona_impresion.
			elemento = documento.createElement("Linea");
			elemento.setAttribute("idCampo", campo.getIdentificador());
			elemento.setAttribute("valor", campo.getValor());
			elemento.setAttribute("ancho", Float.toString(campo.getAncho()));
			elemento.setAttribute("alto", Float.toString(campo.getAlto()));
			elemento.setAttribute("posicionX",Float.toString(campo.getPosicionX()));
			elemento.setAttribute("posicionY", Float.toString(campo.getPosicionY()));
			elemento.setAttribute("tipoCampo", campo.getTipoCampo());
			elemento.setAttribute("opcionTipo", campo.getOpcionTipo());
			elemento.setAttribute("mascara", campo.getMascaraBarcode());
			elemento.setAttribute("mascara_fecha", campo.getMascaraFecha());
			elemento.setAttribute("mascara_numero", campo.getMascaraNumero());
			elemento.setAttribute("fuente", campo.getFamiliaFuente());
			elemento.setAttribute("tamanioFuente", Integer.toString(campo.getTamanioFuente()));
			elemento.setAttribute("estilo", Integer.toString(campo.getEstilo()));
			elemento.setAttribute("rojo", Integer.toString(campo.getRojo()));
			elemento.setAttribute("verde", Integer.toString(campo.getVerde()));
			elemento.setAttribute("azul", Integer.toString(campo.getAzul()));
			elemento.setAttribute("noRepetir", campo.getNoRepetir() ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
			// The text-detail geometry is written for every line field, but cargarDatosLineas
			// reads it back only for detail images in version 4, leaving it at the field's
			// defaults otherwise.
			elemento.setAttribute("alto_texto_detalle", Float.toString(campo.getAltoTextoDetalle().floatValue()));
			elemento.setAttribute("ancho_texto_detalle", Float.toString(campo.getAnchoTextoDetalle().floatValue()));
			elemento.setAttribute("posicion_x_texto_detalle", Float.toString(campo.getPosicionXTextoDetalle().floatValue()));
			elemento.setAttribute("posicion_y_texto_detalle", Float.toString(campo.getPosicionYTextoDetalle().floatValue()));
			elemento.setAttribute("tipoCuerpo", campo.getTipoCuerpo());
			
			// parte decimal de la fuente
			if (campo.esNumeroBiFuente()) {
				elemento.setAttribute("fuenteDecimal", campo.getFamiliaFuenteDecimal());
				elemento.setAttribute("tamanioFuenteDecimal", Integer.toString(campo.getTamanioFuenteDecimal()));
				elemento.setAttribute("estiloDecimal", Integer.toString(campo.getEstiloDecimal()));
				elemento.setAttribute("rojoDecimal", Integer.toString(campo.getRojoDecimal()));
				elemento.setAttribute("verdeDecimal", Integer.toString(campo.getVerdeDecimal()));
				elemento.setAttribute("azulDecimal", Integer.toString(campo.getAzulDecimal()));
			}
			
			// condiciones de detalle
			if (campo.esImagenDeDetalle()&&campo.getCondicionesDeDetalle()!=null) {
				Condicion actual;
				Element condicion;
				ListaCondiciones lista = campo.getCondicionesDeDetalle();
				for (int i=0;i<lista.getCondiciones().size();i++) {
					actual=lista.getCondiciones().get(i);
					condicion = documento.createElement("condicion");
					condicion.setAttribute("maximo", actual.getMaximo());
					condicion.setAttribute("minimo", actual.getMinimo());
					condicion.setAttribute("resultado", actual.getResultado());
					// The three enum values are written with toString and read back with valueOf,
					// so these strings must equal the constant names for a saved template to
					// reload.
					condicion.setAttribute("tipo", actual.getTipoCondicion().toString());
					condicion.setAttribute("tipoResultado", actual.getTipoResultado().toString());
					condicion.setAttribute("tipoValor", actual.getTipoValor().toString());
					condicion.setAttribute("mascaraFecha", actual.getMascaraFecha());
					elemento.appendChild(condicion);
				}
			}
			
			raiz.appendChild(elemento);
		}
		
		// si se va a generar el reverso, se exportan los campos de ese bloque
		if (this.bConfigurarReverso) {
			Set<String> identificadoresReverso = hmCamposReversoDocumento.keySet();
			Iterator<String> identificadoresReversoIt = identificadoresReverso.iterator();
			
			while (identificadoresReversoIt.hasNext()) {
				String key = identificadoresReversoIt.next();
				campo = hmCamposReversoDocumento.get(key);

				elemento = documento.createElement("campo_reverso");
				elemento.setAttribute("idCampo", campo.getIdentificador());
				elemento.setAttribute("valor", campo.getValor());
				elemento.setAttribute("ancho", Float.toString(campo.getAncho()));
				elemento.setAttribute("alto", Float.toString(campo.getAlto()));
				elemento.setAttribute("posicionX",Float.toString(campo.getPosicionX()));
				elemento.setAttribute("posicionY", Float.toString(campo.getPosicionY()));
				elemento.setAttribute("tipoCampo", campo.getTipoCampo());
				elemento.setAttribute("opcionTipo", campo.getOpcionTipo());
				elemento.setAttribute("mascara_fecha", campo.getMascaraFecha());
				elemento.setAttribute("mascara_numero", campo.getMascaraNumero());
				elemento.setAttribute("mascara", campo.getMascaraBarcode());
				elemento.setAttribute("fuente", campo.getFamiliaFuente());
				elemento.setAttribute("tamanioFuente", Integer.toString(campo.getTamanioFuente()));
				elemento.setAttribute("estilo", Integer.toString(campo.getEstilo()));
				elemento.setAttribute("rojo", Integer.toString(campo.getRojo()));
				elemento.setAttribute("verde", Integer.toString(campo.getVerde()));
				elemento.setAttribute("azul", Integer.toString(campo.getAzul()));
				elemento.setAttribute("zona_impresion", campo.getZonaImpresion());
				raiz.appendChild(elemento);
			}
		}
		
		// The whole tree is built detached and the root is attached only at the end, just before
		// the document is returned to generarXMLPlantilla.
		documento.appendChild(raiz);
		return documento;
	}
	
	
	/**
	 * Writes next to the template, using its base name with a .backup extension instead of the
	 * original one; for a template named factura.xml the copy is factura.backup in the same
	 * directory. Failures are logged twice (with a prefixed message and with the raw message) and
	 * not rethrown, so callers cannot tell whether the backup was written.
	 */
	public void backUpXML() {
		try {			
			generarXMLPlantilla(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(this.getRutaFichero())+File.separator+ FuncionesFicheros.obtenerNombreFicheroSinExtension(this.getRutaFichero()) + ".backup"); 
		} catch (Exception e) {
			String strMsj = "Error al grabar el backup de la plantilla para impresion de documentos parametrizables -- "+e.getMessage();
			ConectorCustomReports.sendLog(e,strMsj);
			ConectorCustomReports.sendLog(e,e.getMessage());
		}
	}
	
	@Override
	public String grabarXML(String strRutaDirectorio) {
		try {
			// si recibimos strRutaDirectorio, la plantilla se graba en ese directorio; si no, en el de la plantilla
			String strFichero = null;
			if (strRutaDirectorio!=null){
				strFichero = strRutaDirectorio;
			} else {
				strFichero = FuncionesFicheros.obtenerPathFicheroSinNombreFichero(this.getRutaFichero());
			}
			strFichero = strFichero + File.separator + FuncionesFicheros.obtenerNombreFicheroSinExtension(this.getRutaFichero()) + ".xml";
						
			generarXMLPlantilla(strFichero);
			
			return strFichero;
		} catch (Exception e) {
			String strMsj="Error al grabar plantilla para impresion de documentos parametrizables -- "+e.getMessage();
			ConectorCustomReports.sendLog(e,strMsj);
			ConectorCustomReports.sendLog(e,e.getMessage());
		}
		return null;
	}
	
	/**
	 * Builds the tree, then serializes it indented in UTF-8; an existing file at the path is
	 * truncated. The stream is opened outside the try, so a failure to open propagates without a
	 * close, while the finally closes it even when serialization throws. Every exception goes to
	 * the caller, and both callers catch and log it.
	 */
	private void generarXMLPlantilla(String strNombreYRuta) throws Exception {
		Document documento = getArbolXML();
		OutputFormat formato = new OutputFormat(documento,"UTF-8",true);	
		FileOutputStream file = new FileOutputStream(strNombreYRuta);	
		try {
			XMLSerializer ser = new XMLSerializer(file,formato);
			ser.serialize(documento);
		} finally {
			file.close();
		}
	}
	
	/**
	 * Each missing attribute falls back to a fixed value: formato "A4", orientacion "Vertical",
	 * every size, margin and body value 0, and both flags false. Body size and origin are taken as
	 * stored, not recomputed from the page size and margins, so a file that omits them ends up
	 * with a zero body even on a non-zero page.
	 */
	private void cargarDatosTagPagina(Node nodo,int iNumVersion) {
		NamedNodeMap atributos = nodo.getAttributes();
		Node nodoAtributo = atributos.getNamedItem("formato");
		this.setFormato(nodoAtributo!=null ? nodoAtributo.getNodeValue():"A4");
		nodoAtributo = atributos.getNamedItem("orientacion");
		this.setOrientacion(nodoAtributo!=null ? nodoAtributo.getNodeValue():"Vertical");
		nodoAtributo = atributos.getNamedItem("ancho");
		this.setAnchoPaginaCM(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("alto");	
		this.setAltoPaginaCM(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("margen_izquierdo_pagina");
		this.setMargen_izquierdo_pag_CM(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("margen_derecho_pagina");
		this.setMargen_derecha_pag_CM(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("margen_inferior_pagina");
		this.setMargen_inferior_pag_CM(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("margen_superior_pagina");
		this.setMargen_superior_pag_CM(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("ancho_cuerpo_pagina");
		this.fAnchoCuerpoCM= nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f);
		nodoAtributo = atributos.getNamedItem("alto_cuerpo_pagina");
		this.fAltoCuerpoCM= nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f);
		nodoAtributo = atributos.getNamedItem("PosX_cuerpo");
		this.fPosX_cuerpo= nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f);
		nodoAtributo = atributos.getNamedItem("PosY_cuerpo");
		this.fPosY_cuerpo= nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f);
		nodoAtributo = atributos.getNamedItem("configurar_reverso");
		this.bConfigurarReverso= nodoAtributo!=null ? FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue()):false;
		nodoAtributo = atributos.getNamedItem("modoDebug");
		this.bModoDebug= nodoAtributo!=null ? FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue()):false;
	}
	
	/**
	 * Builds one header/footer field from a Campo element and stores it in the block map under its
	 * idCampo; a missing idCampo gives an empty key. A second element with the same idCampo
	 * replaces the first one's field but keeps the first one's position, since LinkedHashMap.put
	 * on an existing key does not change its order.
	 */
	private void cargarDatosTagCampo(Node nodo,int iNumVersion) {
		NamedNodeMap atributos = nodo.getAttributes();
		CamposBloqueDocumentoImprimir campo = null;
		Node nodoAtributo = atributos.getNamedItem("idCampo");
		String identificador =  nodoAtributo!=null ? nodoAtributo.getNodeValue():new String();;
		campo = new CamposBloqueDocumentoImprimir(identificador,Parametrizador.TipoDocumento.DOCUMENTO);
		
		// Versions 2 to 4 read valor, tipoCampo and opcionTipo directly, version 4 also reads
		// mascara_numero, version 1 converts tipoCampo together with the old alineacion attribute,
		// and version 0 converts the old type names. A version with no case, such as 5, leaves
		// these values at whatever the field constructor set.
		switch (iNumVersion) {
		case 4:
			nodoAtributo = atributos.getNamedItem("valor");
			campo.setValor(nodoAtributo!=null ? nodoAtributo.getNodeValue() :new String());
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			campo.setTipoCampo(nodoAtributo!=null ? nodoAtributo.getNodeValue():"Texto");
			nodoAtributo = atributos.getNamedItem("opcionTipo");
			campo.setOpcionesTipo(nodoAtributo!=null ? nodoAtributo.getNodeValue() : null);
			nodoAtributo = atributos.getNamedItem("mascara_numero");
			campo.setMascaraNumero(nodoAtributo!=null ? nodoAtributo.getNodeValue():new String());
			break;
		case 3:
			nodoAtributo = atributos.getNamedItem("valor");
			campo.setValor(nodoAtributo!=null ? nodoAtributo.getNodeValue() :new String());
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			campo.setTipoCampo(nodoAtributo!=null ? nodoAtributo.getNodeValue():"Texto");
			nodoAtributo = atributos.getNamedItem("opcionTipo");
			campo.setOpcionesTipo(nodoAtributo!=null ? nodoAtributo.getNodeValue() : null);
			break;
		case 2:
			nodoAtributo = atributos.getNamedItem("valor");
			campo.setValor(nodoAtributo!=null ? nodoAtributo.getNodeValue() :new String());
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			campo.setTipoCampo(nodoAtributo!=null ? nodoAtributo.getNodeValue():"Texto");
			nodoAtributo = atributos.getNamedItem("opcionTipo");
			campo.setOpcionesTipo(nodoAtributo!=null ? nodoAtributo.getNodeValue() : null);
			break;
		case 1:
			nodoAtributo = atributos.getNamedItem("valor");
			campo.setValor(nodoAtributo!=null ? nodoAtributo.getNodeValue() :new String());
			
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			Node nodoAlineacion = atributos.getNamedItem("alineacion");
			FuncionesTransformacionVersionActual.transTipoDatoYAlineacion_V1_V2(nodoAtributo,nodoAlineacion,campo);
			break;
		case 0:
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			// A version 0 page-number field becomes a right-aligned text field whose valor is
			// converted from the old mascara_pag attribute; the valor attribute is not read in
			// this branch.
			if (nodoAtributo!=null&&nodoAtributo.getNodeValue().equals("Nº pagina")) {
				campo.setTipoCampo("Texto");
				campo.setOpcionesTipo("Texto alineado horizonal a derecha, vertical centrado");
				nodoAtributo = atributos.getNamedItem("mascara_pag");
				String strMascaraPagina = nodoAtributo!=null ? nodoAtributo.getNodeValue():new String();
				if (strMascaraPagina!=null)
					campo.setValor(FuncionesTransformacionVersionActual.transMascaraPagina_V0_V1(strMascaraPagina));
			} else {
				FuncionesTransformacionVersionActual.transTipoDato_V0_V2(nodoAtributo,campo);
				nodoAtributo = atributos.getNamedItem("valor");
				campo.setValor(nodoAtributo!=null ? nodoAtributo.getNodeValue() :new String());
			}
			break;
		}
		
		// These attributes are read the same way for every version. Missing sizes and positions
		// default to 0, tamanioFuente to 10, estilo and the three colour channels to 0, and
		// zona_impresion to "Imprimir en todas las paginas".
		nodoAtributo = atributos.getNamedItem("ancho");
		campo.setAncho(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("alto");
		campo.setAlto(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("posicionX");
		campo.setPosicionX(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("posicionY");
		campo.setPosicionY(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("mascara_fecha");	
		campo.setMascaraFecha(nodoAtributo!=null ? nodoAtributo.getNodeValue():new String());
		nodoAtributo = atributos.getNamedItem("mascara");
		campo.setMascaraBarcode(nodoAtributo!=null ? nodoAtributo.getNodeValue() : new String());
		nodoAtributo = atributos.getNamedItem("fuente");
		campo.setFamiliaFuente(nodoAtributo!=null ? nodoAtributo.getNodeValue() : new String());
		nodoAtributo = atributos.getNamedItem("tamanioFuente");
		campo.setTamanioFuente(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 10);
		nodoAtributo = atributos.getNamedItem("estilo");
		campo.setEstilo(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("verde");
		campo.setVerde(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()): 0);
		nodoAtributo = atributos.getNamedItem("azul");
		campo.setAzul(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("rojo");
		campo.setRojo(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("zona_impresion");
		campo.setZonaImpresion(nodoAtributo!=null ? nodoAtributo.getNodeValue() : "Imprimir en todas las paginas");
		nodoAtributo = atributos.getNamedItem("zona_impresion");
		campo.setZonaImpresion(nodoAtributo!=null ? nodoAtributo.getNodeValue() : "Imprimir en todas las paginas");
		
		hmCamposBloqueDocumento.put(identificador, campo);
	}
	
	/**
	 * A missing alto_linea gives 0 here, not the one-tenth-of-body default, while a missing
	 * formato_impresion_celdas falls back to "Imprimir el texto completo" and a missing
	 * alto_linea_extra to 0. The line loaders for versions 0 to 2 read fAltoLineaCM, so this
	 * element has to come before the Linea elements for them to see the loaded height; getArbolXML
	 * writes it in that order.
	 */
	private void cargarDatosPropiedadesLinea(Node nodo,int iNumVersion) {
		NamedNodeMap atributos = nodo.getAttributes();
		Node nodoAtributo = atributos.getNamedItem("alto_linea");
		fAltoLineaCM = nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0f);
		nodoAtributo = atributos.getNamedItem("formato_impresion_celdas");
		setFormatoImpresionCampos(nodoAtributo!=null ? nodoAtributo.getNodeValue() : "Imprimir el texto completo");
		nodoAtributo = atributos.getNamedItem("alto_linea_extra");
		fAltoLineaExtraCM = (nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : 0f);
	}
	
	/**
	 * Builds one line field from a Linea element and stores it in the line map under its idCampo;
	 * duplicates replace the earlier field in place, as with block fields.
	 */
	private void cargarDatosLineas(Node nodo,int iNumVersion) {
		NamedNodeMap atributos = nodo.getAttributes();
		CamposBloqueDocumentoImprimir campo = null;
		Node nodoAtributo = atributos.getNamedItem("idCampo");
		String identificador = nodoAtributo!=null ? nodoAtributo.getNodeValue() : new String();
		campo = new CamposBloqueDocumentoImprimir(identificador,Parametrizador.TipoDocumento.DOCUMENTO);
		
		switch (iNumVersion) {
		// In version 4 an alto of 0 is kept as 0. tipoCampo and opcionTipo are set before the
		// esNumeroBiFuente and esImagenDeDetalle tests below, which are asked of this field after
		// its type has been assigned.
		case 4:
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			campo.setTipoCampo(nodoAtributo!=null ? nodoAtributo.getNodeValue():"Texto");
			nodoAtributo = atributos.getNamedItem("opcionTipo");
			campo.setOpcionesTipo(nodoAtributo!=null ? nodoAtributo.getNodeValue() : null);
			nodoAtributo = atributos.getNamedItem("alto");
			campo.setAlto(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
			nodoAtributo = atributos.getNamedItem("mascara_numero");
			campo.setMascaraNumero(nodoAtributo!=null ? nodoAtributo.getNodeValue():new String());
			
			// parte decimal de la fuente
			if (campo.esNumeroBiFuente()) {
				nodoAtributo = atributos.getNamedItem("fuenteDecimal");
				campo.setFamiliaFuenteDecimal(nodoAtributo!=null ? nodoAtributo.getNodeValue() : new String());
				nodoAtributo = atributos.getNamedItem("tamanioFuenteDecimal");
				campo.setTamanioFuenteDecimal(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 10);
				nodoAtributo = atributos.getNamedItem("estiloDecimal");
				campo.setEstiloDecimal(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
				nodoAtributo = atributos.getNamedItem("verdeDecimal");
				campo.setVerdeDecimal(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()): 0);
				nodoAtributo = atributos.getNamedItem("azulDecimal");
				campo.setAzulDecimal(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
				nodoAtributo = atributos.getNamedItem("rojoDecimal");
				campo.setRojoDecimal(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
			}
			
			// parte condiciones del detalle
			if (campo.esImagenDeDetalle()) {
				nodoAtributo = atributos.getNamedItem("alto_texto_detalle");
				campo.setAltoTextoDetalle(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()): new Float(0f));
				nodoAtributo = atributos.getNamedItem("ancho_texto_detalle");
				campo.setAnchoTextoDetalle(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()): new Float(0f));
				nodoAtributo = atributos.getNamedItem("posicion_x_texto_detalle");
				campo.setPosicionXTextoDetalle(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()): new Float(0f));
				nodoAtributo = atributos.getNamedItem("posicion_y_texto_detalle");
				campo.setPosicionYTextoDetalle(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()): new Float(0f));
				
				// condiciones de pintado de la imagen de linea
				Node hijo;
				String maximo;
				String minimo;
				TipoCondicion tipo;
				TipoResultadoCondicion tipoResultado;
				String resultado;
				TipoValorCondicion tipoValor;
				String mascaraFecha;
				NamedNodeMap atributosHijo;
				Node nodoAtributoHijo;
				// obtenemos las condiciones de imprimir imagen
				for (int i=0;i<nodo.getChildNodes().getLength();i++) {
					hijo = nodo.getChildNodes().item(i);
					if (hijo.getNodeName().equals("condicion")) {
						// restablecemos el valor de las variables
						maximo = null;
						minimo = null;
						tipo = null;
						tipoResultado = null;
						resultado = null;
						tipoValor = null;
						mascaraFecha = null;
						
						// recuperamos sus atributos
						atributosHijo = hijo.getAttributes();
						nodoAtributoHijo = atributosHijo.getNamedItem("maximo");
						if (nodoAtributoHijo!=null)
							maximo = nodoAtributoHijo.getNodeValue();
						nodoAtributoHijo = atributosHijo.getNamedItem("minimo");
						if (nodoAtributoHijo!=null)
							minimo = nodoAtributoHijo.getNodeValue();
						nodoAtributoHijo = atributosHijo.getNamedItem("resultado");
						if (nodoAtributoHijo!=null)
							resultado = nodoAtributoHijo.getNodeValue();
						nodoAtributoHijo = atributosHijo.getNamedItem("tipo");
						if (nodoAtributoHijo!=null)
							tipo = TipoCondicion.valueOf(nodoAtributoHijo.getNodeValue());
						nodoAtributoHijo = atributosHijo.getNamedItem("tipoResultado");
						if (nodoAtributoHijo!=null)
							tipoResultado = TipoResultadoCondicion.valueOf(nodoAtributoHijo.getNodeValue());
						nodoAtributoHijo = atributosHijo.getNamedItem("mascaraFecha");
						if (nodoAtributoHijo!=null)
							mascaraFecha = nodoAtributoHijo.getNodeValue();
						nodoAtributoHijo = atributosHijo.getNamedItem("tipoValor");
						if (nodoAtributoHijo!=null)
							tipoValor = TipoValorCondicion.valueOf(nodoAtributoHijo.getNodeValue());
						
						// añadimos la condicion a la lista
						if (resultado!=null&&!resultado.isEmpty()&&tipo!=null&&tipoResultado!=null)
							campo.getCondicionesDeDetalle().addCondicion(tipo, tipoValor, minimo, maximo, resultado, tipoResultado,mascaraFecha);
					}
				}
			}
			
			break;
		// Version 3 reads the same type and height attributes as version 4 but has no number mask,
		// decimal font or detail conditions.
		case 3:
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			campo.setTipoCampo(nodoAtributo!=null ? nodoAtributo.getNodeValue():"Texto");
			nodoAtributo = atributos.getNamedItem("opcionTipo");
			campo.setOpcionesTipo(nodoAtributo!=null ? nodoAtributo.getNodeValue() : null);
			nodoAtributo = atributos.getNamedItem("alto");
			campo.setAlto(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
			break;
		case 2:
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			campo.setTipoCampo(nodoAtributo!=null ? nodoAtributo.getNodeValue():"Texto");
			nodoAtributo = atributos.getNamedItem("opcionTipo");
			campo.setOpcionesTipo(nodoAtributo!=null ? nodoAtributo.getNodeValue() : null);
			nodoAtributo = atributos.getNamedItem("alto");
			// For versions 0 to 2 a stored height of 0 means the line height, so fAltoLineaCM is
			// substituted. Example: with alto_linea="0.8" already loaded, alto="0" gives 0.8 and
			// alto="1.2" stays 1.2; a missing alto gives 0 with no substitution.
			if (nodoAtributo!=null) {
				if (FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()).floatValue()==0f) 
					campo.setAlto(fAltoLineaCM);
				else 
					campo.setAlto(FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()));
			} else 
				campo.setAlto(0f);
			break;
		case 1:
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			Node nodoAlineacion = atributos.getNamedItem("alineacion");
			// Version 1 derives the field type and options from the old tipoCampo and alineacion
			// pair through the transformation helper.
			FuncionesTransformacionVersionActual.transTipoDatoYAlineacion_V1_V2(nodoAtributo,nodoAlineacion,campo);
			nodoAtributo = atributos.getNamedItem("alto");
			if (nodoAtributo!=null) {
				if (FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()).floatValue()==0f) 
					campo.setAlto(fAltoLineaCM);
				else 
					campo.setAlto(FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()));
			} else 
				campo.setAlto(0f);
			break;
		case 0:
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			// Version 0 converts the type only when tipoCampo is present; otherwise the type set
			// by the field constructor stays.
			if (nodoAtributo!=null) {
				FuncionesTransformacionVersionActual.transTipoDato_V0_V2(nodoAtributo,campo);
			}
			nodoAtributo = atributos.getNamedItem("alto");
			if (nodoAtributo!=null) {
				if (FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()).floatValue()==0f) 
					campo.setAlto(fAltoLineaCM);
				else 
					campo.setAlto(FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()));
			} else 
				campo.setAlto(0f);
			break;
		}
		
		// Unlike block fields, valor is read here for every version after the switch. noRepetir
		// defaults to false and tipoCuerpo to an empty string; the remaining defaults match
		// cargarDatosTagCampo.
		nodoAtributo = atributos.getNamedItem("valor");
		campo.setValor(nodoAtributo!=null ? nodoAtributo.getNodeValue() : new String());
		nodoAtributo = atributos.getNamedItem("ancho");
		campo.setAncho(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("posicionX");
		campo.setPosicionX(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("posicionY");
		campo.setPosicionY(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("mascara");
		campo.setMascaraBarcode(nodoAtributo!=null ? nodoAtributo.getNodeValue() : new String());
		nodoAtributo = atributos.getNamedItem("mascara_fecha");	
		campo.setMascaraFecha(nodoAtributo!=null ? nodoAtributo.getNodeValue():new String());
		nodoAtributo = atributos.getNamedItem("fuente");
		campo.setFamiliaFuente(nodoAtributo!=null ? nodoAtributo.getNodeValue() : new String());
		nodoAtributo = atributos.getNamedItem("tamanioFuente");
		campo.setTamanioFuente(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 10);
		nodoAtributo = atributos.getNamedItem("estilo");
		campo.setEstilo(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("verde");
		campo.setVerde(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()): 0);
		nodoAtributo = atributos.getNamedItem("azul");
		campo.setAzul(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("rojo");
		campo.setRojo(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("noRepetir");
		campo.setNoRepetir(nodoAtributo!=null ? FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue()) : new Boolean(false).booleanValue());
		nodoAtributo = atributos.getNamedItem("tipoCuerpo");
		campo.setTipoCuerpo(nodoAtributo!=null ? nodoAtributo.getNodeValue() : new String(""));
		
		this.hmCamposLineasDocumento.put(identificador, campo);
	}
	
	/**
	 * Reads a campo_reverso element exactly as cargarDatosTagCampo reads a Campo, including the
	 * same per-version handling and defaults, but stores the field in the reverse map. The reverse
	 * flag is not checked here, so reverse fields present in a file are always loaded.
	 */
	private void cargarDatosTagCampoReverso(Node nodo,int iNumVersion) {
		NamedNodeMap atributos = nodo.getAttributes();
		CamposBloqueDocumentoImprimir campo = null;
		Node nodoAtributo = atributos.getNamedItem("idCampo");
		String identificador = nodoAtributo!=null ? nodoAtributo.getNodeValue() : new String();
		campo = new CamposBloqueDocumentoImprimir(identificador,Parametrizador.TipoDocumento.DOCUMENTO);
		
		switch (iNumVersion) {
		case 4:
			nodoAtributo = atributos.getNamedItem("valor");
			campo.setValor(nodoAtributo!=null ? nodoAtributo.getNodeValue() :new String());
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			campo.setTipoCampo(nodoAtributo!=null ? nodoAtributo.getNodeValue():"Texto");
			nodoAtributo = atributos.getNamedItem("opcionTipo");
			campo.setOpcionesTipo(nodoAtributo!=null ? nodoAtributo.getNodeValue() : null);
			nodoAtributo = atributos.getNamedItem("mascara_numero");
			campo.setMascaraNumero(nodoAtributo!=null ? nodoAtributo.getNodeValue():new String());
			break;
		case 3:
			nodoAtributo = atributos.getNamedItem("valor");
			campo.setValor(nodoAtributo!=null ? nodoAtributo.getNodeValue() :new String());
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			campo.setTipoCampo(nodoAtributo!=null ? nodoAtributo.getNodeValue():"Texto");
			nodoAtributo = atributos.getNamedItem("opcionTipo");
			campo.setOpcionesTipo(nodoAtributo!=null ? nodoAtributo.getNodeValue() : null);
			break;
		case 2:
			nodoAtributo = atributos.getNamedItem("valor");
			campo.setValor(nodoAtributo!=null ? nodoAtributo.getNodeValue() :new String());
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			campo.setTipoCampo(nodoAtributo!=null ? nodoAtributo.getNodeValue():"Texto");
			nodoAtributo = atributos.getNamedItem("opcionTipo");
			campo.setOpcionesTipo(nodoAtributo!=null ? nodoAtributo.getNodeValue() : null);
			break;
		case 1:
			nodoAtributo = atributos.getNamedItem("valor");
			campo.setValor(nodoAtributo!=null ? nodoAtributo.getNodeValue() :new String());
			
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			Node nodoAlineacion = atributos.getNamedItem("alineacion");
			FuncionesTransformacionVersionActual.transTipoDatoYAlineacion_V1_V2(nodoAtributo,nodoAlineacion,campo);
			break;
		case 0:
			nodoAtributo = atributos.getNamedItem("tipoCampo");
			if (nodoAtributo!=null&&nodoAtributo.getNodeValue().equals("Nº pagina")) {
				campo.setTipoCampo("Texto");
				campo.setOpcionesTipo("Texto alineado horizonal a derecha, vertical centrado");
				nodoAtributo = atributos.getNamedItem("mascara_pag");
				String strMascaraPagina = nodoAtributo!=null ? nodoAtributo.getNodeValue():new String();
				if (strMascaraPagina!=null)
					campo.setValor(FuncionesTransformacionVersionActual.transMascaraPagina_V0_V1(strMascaraPagina));
			} else {
				FuncionesTransformacionVersionActual.transTipoDato_V0_V2(nodoAtributo,campo);
				nodoAtributo = atributos.getNamedItem("valor");
				campo.setValor(nodoAtributo!=null ? nodoAtributo.getNodeValue() :new String());
			}
			break;
		}
		
		nodoAtributo = atributos.getNamedItem("ancho");
		campo.setAncho(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("alto");
		campo.setAlto(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("posicionX");
		campo.setPosicionX(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("posicionY");
		campo.setPosicionY(nodoAtributo!=null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()):new Float(0f));
		nodoAtributo = atributos.getNamedItem("mascara_fecha");	
		campo.setMascaraFecha(nodoAtributo!=null ? nodoAtributo.getNodeValue():new String());
		nodoAtributo = atributos.getNamedItem("mascara");
		campo.setMascaraBarcode(nodoAtributo!=null ? nodoAtributo.getNodeValue() : new String());
		nodoAtributo = atributos.getNamedItem("fuente");
		campo.setFamiliaFuente(nodoAtributo!=null ? nodoAtributo.getNodeValue() : new String());
		nodoAtributo = atributos.getNamedItem("tamanioFuente");
		campo.setTamanioFuente(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 10);
		nodoAtributo = atributos.getNamedItem("estilo");
		campo.setEstilo(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("verde");
		campo.setVerde(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()): 0);
		nodoAtributo = atributos.getNamedItem("azul");
		campo.setAzul(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("rojo");
		campo.setRojo(nodoAtributo!=null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		nodoAtributo = atributos.getNamedItem("zona_impresion");
		campo.setZonaImpresion(nodoAtributo!=null ? nodoAtributo.getNodeValue() : "Imprimir en todas las paginas");
		
		this.hmCamposReversoDocumento.put(identificador, campo);
	}

	/**
	 * The maps are not cleared before loading, so fields put before this call remain and loaded
	 * fields are added to them, replacing any with the same identifier. If the first child is not
	 * named Configuracion (any case), nothing is read and the current values stay.
	 */
	@Override
	public void cargarXML() {
		NodeList nodosHijos;
		Node nodo;
		try {
			Document documento = FuncionesDOM.abrirFicheroXMLInterno(this.getRutaFichero(),false);
			// getFirstChild returns the first node of any kind, so whatever the parser places
			// before the root element makes the name test below fail.
			Node configuracion = documento.getFirstChild();
			if (configuracion.getNodeName().equalsIgnoreCase("Configuracion")) {
				NamedNodeMap atributos = configuracion.getAttributes();
				Node nodoAtributo = atributos.getNamedItem("version");
				// A missing version is treated as 0; a non-numeric one throws
				// NumberFormatException, which lands in the catch below.
				int iNumVersion = nodoAtributo!=null ? Integer.parseInt(nodoAtributo.getNodeValue()):0;
				nodosHijos = configuracion.getChildNodes();
				int  numHijos = nodosHijos.getLength();
				// Children are handled in document order with case-insensitive names; elements
				// with any other name are ignored.
				for ( int i = 0 ; i < numHijos ; i++ ) {
					nodo = nodosHijos.item(i);
					if (nodo.getNodeName().equalsIgnoreCase("pagina")) 
						cargarDatosTagPagina(nodo,iNumVersion);
					else if (nodo.getNodeName().equalsIgnoreCase("Campo"))
						cargarDatosTagCampo(nodo,iNumVersion);
					else if (nodo.getNodeName().equalsIgnoreCase("campo_reverso"))
						cargarDatosTagCampoReverso(nodo,iNumVersion);
					else if (nodo.getNodeName().equalsIgnoreCase("propieades_lineas")) 
						cargarDatosPropiedadesLinea(nodo,iNumVersion);
					else if (nodo.getNodeName().equalsIgnoreCase("Linea")) 
						cargarDatosLineas(nodo,iNumVersion);
				}
			}
		} catch (Exception e) {
			// Every failure is logged with the same missing-file message, whether the cause was an
			// absent file, a parse error, a bad number or an unknown enum name.
			ConectorCustomReports.sendLog(e,"No existe el fichero de plantilla.");
			// Resetting replaces all three maps, so fields loaded before the failure are dropped.
			// The body defaults are recomputed from the page values currently in the superclass,
			// which include any page size and margins that cargarDatosTagPagina had already set.
			valoresPlantillaDefecto();
		}
	}
	
	/**
	 * Returns the live map, so callers that add, remove or edit fields through it change what
	 * grabarXML writes and what getListadoImagenes returns.
	 */
	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getCamposCabeceraPie() {
		return hmCamposBloqueDocumento;
	}

	
	/**
	 * Replaces the map reference without copying; a null map makes getArbolXML and
	 * getListadoImagenes throw when they call keySet.
	 */
	public void setCamposCabeceraPie(LinkedHashMap<String, CamposBloqueDocumentoImprimir> campos) {
		hmCamposBloqueDocumento = campos;
	}

	
	@Override
	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getCamposLineas() {
		return hmCamposLineasDocumento;
	}

	
	public void setCamposLineasDocumento(LinkedHashMap<String, CamposBloqueDocumentoImprimir> lineas) {
		hmCamposLineasDocumento = lineas;
	}

	
	/**
	 * Returns the live reverse map; its fields are saved only while the reverse flag is true.
	 */
	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getCamposReverso() {
		return hmCamposReversoDocumento;
	}

	
	public void setCamposReverso(LinkedHashMap<String, CamposBloqueDocumentoImprimir> campos) {
		hmCamposReversoDocumento = campos;
	}

	
	/**
	 * Returns the boxed flag as stored, which is null only if a caller set null; getArbolXML
	 * unboxes it.
	 */
	public Boolean isModoDebug() {
		return bModoDebug;
	}

	
	public void setModoDebug(Boolean modoDebug) {
		this.bModoDebug = modoDebug;
	}

	
	public Boolean isConfigurarReverso() {
		return bConfigurarReverso;
	}

	
	/**
	 * Turning this off means the next save leaves out every reverse field still held in the map.
	 */
	public void setConfigurarReverso(Boolean configurarReverso) {
		this.bConfigurarReverso = configurarReverso;
	}

	
	/**
	 * The body width is set at construction, on load and here only; changing the page size or
	 * margins through the superclass later does not update it.
	 */
	public Float getAnchoCuerpoCM() {
		return fAnchoCuerpoCM;
	}

	
	public void setAnchoCuerpoCM(Float anchoCuerpoCM) {
		this.fAnchoCuerpoCM = anchoCuerpoCM;
	}

	
	public Float getAltoCuerpoCM() {
		return fAltoCuerpoCM;
	}

	
	public void setAltoCuerpoCM(Float altoCuerpoCM) {
		this.fAltoCuerpoCM = altoCuerpoCM;
	}

	
	public Float getPosX_cuerpo() {
		return fPosX_cuerpo;
	}

	
	public void setPosX_cuerpo(Float posX_cuerpo) {
		this.fPosX_cuerpo = posX_cuerpo;
	}

	
	public Float getPosY_cuerpo() {
		return fPosY_cuerpo;
	}

	
	public void setPosY_cuerpo(Float posY_cuerpo) {
		this.fPosY_cuerpo = posY_cuerpo;
	}

	
	/**
	 * Besides being saved, this height is what version 0 to 2 line fields with a stored height of
	 * 0 receive while loading.
	 */
	public Float getAltoLineaCM() {
		return fAltoLineaCM;
	}

	
	public void setAltoLineaCM(Float altoLineaCM) {
		this.fAltoLineaCM = altoLineaCM;
	}

	
	public Float getAltoLineaExtraCM() {
		return fAltoLineaExtraCM;
	}

	
	public void setAltoLineaExtraCM(Float altoLineaExtraCM) {
		this.fAltoLineaExtraCM = altoLineaExtraCM;
	}

	/**
	 * Builds a new list of image paths, each prefixed with the user templates path and listed
	 * once. Block fields are checked by getImagen whatever their type; line fields are checked
	 * only when esImagen, or through their condition images when esImagenDeDetalle. Reverse fields
	 * are not scanned. Block images come first, then line images, each in map order; two fields
	 * using the same image yield one entry.
	 */
	@Override
	public ArrayList<String> getListadoImagenes() {
		CamposBloqueDocumentoImprimir campo;
		Set<String> identificadores;
		Iterator<String> iter;
		String key,strImagen;
		ArrayList<String> alImagenes = new ArrayList<String>();
		
		// obtenemos todas las imagenes de los campos de cabecera y pie de pagina
		identificadores = hmCamposBloqueDocumento.keySet();
		iter = identificadores.iterator();
		while (iter.hasNext()) {
			key = iter.next();
			campo = hmCamposBloqueDocumento.get(key);
			
			strImagen = campo.getImagen();
			
			// The "@{logo}" value is excluded, so it never becomes a path under the templates
			// directory.
			if (strImagen!=null && !strImagen.equals("@{logo}")) {
				// comprobamos si esta repetido
				if (alImagenes.indexOf(ConectorCustomReports.getStrUserTemplatesPath()+strImagen)==-1)
					alImagenes.add(ConectorCustomReports.getStrUserTemplatesPath()+strImagen);
			}
		}
		
		// obtenemos todas las imagenes de los campos de lineas de la pagina
		identificadores = hmCamposLineasDocumento.keySet();
		iter = identificadores.iterator();
		while (iter.hasNext()) {
			key = iter.next();
			campo = hmCamposLineasDocumento.get(key);
			
			// comprobamos si es imagen
			if (campo.esImagen()) {
				strImagen = campo.getImagen();
				if (strImagen!=null && !strImagen.equals("@{logo}")) {
					// comprobamos si esta repetido
					if (alImagenes.indexOf(ConectorCustomReports.getStrUserTemplatesPath()+strImagen)==-1)
						alImagenes.add(ConectorCustomReports.getStrUserTemplatesPath()+strImagen);
				}
			} else if (campo.esImagenDeDetalle()) {
				// obtenemos todas las imagenes de condicion que tenga el campo
				ArrayList<String> listaImagenes = campo.getImagenesDeDetalle();
				for (int i=0;i<listaImagenes.size();i++) {
					// comprobamos si esta repetido
					if (alImagenes.indexOf(ConectorCustomReports.getStrUserTemplatesPath()+listaImagenes.get(i))==-1)
						alImagenes.add(ConectorCustomReports.getStrUserTemplatesPath()+listaImagenes.get(i));
				}
			}
		}
		
		return alImagenes;
	}
}
