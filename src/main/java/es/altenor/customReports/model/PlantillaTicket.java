package es.altenor.customReports.model;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;

import es.altenor.customReports.ConectorCustomReports;
import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.controller.FuncionesDOM;
import es.altenor.customReports.controller.FuncionesFicheros;
import es.altenor.customReports.controller.FuncionesParseoTipos;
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

/**
 * Ticket template: overall width and margins, block heights, up to I_MAX_SECUENCIAS sequence
 * values, and header, line and footer fields keyed by identifier. It is saved to and loaded from
 * an XML file whose root is "Configuracion" carrying I_VERSION.
 */
public class PlantillaTicket implements Plantilla {
	/**
	 * Número que identifica la versión correspondiente a la plantilla
	 */
	private static final int I_VERSION = 2;

	/**
	 * Número máximo de secuencias definibles de los documentos de tipo ticket
	 */
	public static final int I_MAX_SECUENCIAS = 15;
	
	/**
	 * Ancho total del ticket (en cm) incluyendo márgenes.
	 */
	private Float fAnchoTicketCM = null;
	
	/**
	 * Margen izquierdo del ticket (en cm).
	 */
	private Float fMargenIzquierdoCM = null;
	
	/**
	 * Margen derecho del ticket (en cm).
	 */
	private Float fMargenDerechoCM = null;
	
	/**
	 * Alto del bloque de cabecera del ticket (en cm).
	 */
	private Float fAltoCabeceraCM = null;
	
	/**
	 * Alto del bloque de pie del ticket (en cm).
	 */
	private Float fAltoPieCM = null;
	
	/**
	 * Alto de las líneas del ticket (en cm).
	 */
	private Float fAltoLineaCM = null;
	
	
	/**
	 * Indica si el tamaño de la plantilla será sobre magen de carácter o sobre milímetros.
	 */
	private boolean bModoCaracter;
	
	/**
	 * Listado de valores de secuencia definibles para el documento.
	 */
	private ArrayList<String> alSecuencias = null;
		
	/**
	 * Ruta donde se sitúa el fichero xml con la plantilla de parametrización de tickets.
	 */
	private String strRutaFichero = null;
		 
	/**
	 * Representa el formato de impresión de las líneas
	 */
	private String strFormatoImpresionLineas = null;
	
	/**
	 * Listado de valores del bloque de cabecera
	 */
	private LinkedHashMap<String, CamposAImprimir> hmCamposBloqueCabecera;
	
	/**
	 * Listado de valores del bloque de pie
	 */
	private LinkedHashMap<String, CamposAImprimir> hmCamposBloquePie;
	  		
	/**
	 * Listado de valores del bloque de lineas
	 */
	private LinkedHashMap<String, CamposBloqueDocumentoImprimir> hmCamposLineas;
	
	/**
	 * Constructor de la clase PlantillaTicket.
	 * Inicializa la plantilla con los valores por defecto de una plantilla nueva.
	 */	
	public PlantillaTicket(String rutaFichero) {
		// The constructor only sets defaults. cargarXML must be called to read the file at this
		// path.
		this.strRutaFichero = rutaFichero;
		// Defaults also initialise the three field maps and the sequence list, so the getters
		// never return null for a new instance.
		this.valoresPlantillaDefecto();
	}
	
	/**
	 * Establece los valores por defecto de una plantilla nueva.
	 */
	private void valoresPlantillaDefecto() {
		this.fMargenIzquierdoCM = 0.0f;
		this.fMargenDerechoCM 	= 0.0f;
		// A width of 8 cm with both margins at 0 gives an effective width of 8 cm.
		this.fAnchoTicketCM 	= 8.0f;
		this.fAltoCabeceraCM	= 3.0f;
		this.fAltoPieCM			= 3.0f;
		this.fAltoLineaCM		= 0.5f;
		
		this.strFormatoImpresionLineas = "Imprimir el texto completo";
					
		this.bModoCaracter = false;
		
		// The capacity is only a sizing hint. The list starts empty, and nothing here stops it
		// from growing past I_MAX_SECUENCIAS.
		this.alSecuencias = new ArrayList<String>(I_MAX_SECUENCIAS);
		this.hmCamposBloqueCabecera = new LinkedHashMap<String, CamposAImprimir>();
		this.hmCamposBloquePie = new LinkedHashMap<String, CamposAImprimir>();
		this.hmCamposLineas = new LinkedHashMap<String, CamposBloqueDocumentoImprimir>();
	}
	
	/**
	 * Genera el XML en memoria con la información que define la plantilla.
	 * 
	 * @return Árbol que define la plantilla de parametrización en un objeto de tipo Document.
	 */	
	private Document getArbolXML()
	{
		Document documento = new DocumentImpl();
		Element raiz = documento.createElement("Configuracion");
		
		//version
		raiz.setAttribute("version", Integer.toString(I_VERSION));
		
		// datos generales
		Element elemento = documento.createElement("Ticket");
		// The getters return Float objects. If a setter stored null, toString throws here, and
		// grabarXML logs it and returns null.
		elemento.setAttribute("ancho", this.getAnchoTicketCM().toString());
		elemento.setAttribute("margen_derecho", this.getMargenDerechoCM().toString());
		elemento.setAttribute("margen_izquierdo", this.getMargenIzquierdoCM().toString());
		// Written as "true" or "false" so that parsearBooleano can read it back in
		// cargarDatosTagTicket.
		elemento.setAttribute("modo_caracter", this.getModoCaracter() ?
				Boolean.TRUE.toString() : Boolean.FALSE.toString());		
		raiz.appendChild(elemento);
		
		// secuencias
		elemento = documento.createElement("Secuencias");
		// Null entries are still written, with an empty value, so the "num" indices stay
		// contiguous from 0. cargarDatosTagSecuencias relies on that order.
		for(int i=0; i<this.alSecuencias.size(); i++)
		{
			Element secuencia = documento.createElement("Secuencia");
			// "num" is the list position. On load the value is inserted back at this index.
			secuencia.setAttribute("num", Integer.toString(i));
			secuencia.setAttribute("valor", (this.alSecuencias.get(i) != null) ? this.alSecuencias.get(i) : "");
			elemento.appendChild(secuencia);		
		}
		raiz.appendChild(elemento);
		
		// bloque cabecera
		elemento = documento.createElement("Cabecera");
		// Each block height is stored on its own block element, not on "Ticket", and is read back
		// by the matching cargarDatosTag method.
		elemento.setAttribute("alto_cabecera", this.getAltoCabeceraCM().toString());		
				
		// campos cabecera
		Set<String> identificadores 		= this.hmCamposBloqueCabecera.keySet();
		Iterator<String> identificadoresIt 	= identificadores.iterator();
		
		while (identificadoresIt.hasNext())
		{
			String key = identificadoresIt.next();
			CamposAImprimir campo = this.hmCamposBloqueCabecera.get(key);
				
			Element elementoCampo = crearElementoCampo(documento, campo);	  			
			elemento.appendChild(elementoCampo);
		}
		raiz.appendChild(elemento);
					
		// bloque Lineas
		elemento = documento.createElement("Lineas");
		elemento.setAttribute("alto_linea", this.getAltoLineaCM().toString());
		elemento.setAttribute("formato_impresion_lineas", this.strFormatoImpresionLineas);
						
		// campos líneas
		identificadores = this.hmCamposLineas.keySet();
		identificadoresIt = identificadores.iterator();
		
		while (identificadoresIt.hasNext())
		{
			String key = identificadoresIt.next();
			// The line map holds CamposBloqueDocumentoImprimir, which also carries the noRepetir
			// flag that cargarDatosTagCampo reads back for zone 2.
			CamposBloqueDocumentoImprimir campo = this.hmCamposLineas.get(key);
	  				
			Element elementoCampo = crearElementoCampo(documento, campo);	  			
			elementoCampo.setAttribute("noRepetir", campo.getNoRepetir() ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
			elemento.appendChild(elementoCampo);
		}
		raiz.appendChild(elemento);
				
		// bloque pie
		elemento = documento.createElement("Pie");
		elemento.setAttribute("alto_pie", this.getAltoPieCM().toString());
				
		// campos pie
		identificadores = this.hmCamposBloquePie.keySet();
		identificadoresIt = identificadores.iterator();
				
		while (identificadoresIt.hasNext())
		{
			String key = identificadoresIt.next();
			CamposAImprimir campo = this.hmCamposBloquePie.get(key);
				  			
			Element elementoCampo = crearElementoCampo(documento, campo);	  			
			elemento.appendChild(elementoCampo);
		}
		raiz.appendChild(elemento);
			
		//fin de la creación del documento
	  	documento.appendChild(raiz);
	  		  	
		return documento;
	}

	/**
	 * Crea un elemento Element con los valores del objeto campo
	 * @param documento
	 * @param campo
	 * @return elemento creado con los atributos del objeto campo
	 */
	private Element crearElementoCampo(Document documento, CamposAImprimir campo) {
		// Attribute names must match the ones cargarDatosTagCampo reads. "mascara" carries the
		// barcode mask and "opcionTipo" the type option.
		Element elemento = documento.createElement("Campo");		
		elemento.setAttribute("idCampo", campo.getIdentificador());
		elemento.setAttribute("valor", campo.getValor());
		elemento.setAttribute("ancho", Float.toString(campo.getAncho()));
		elemento.setAttribute("alto", Float.toString(campo.getAlto()));
		elemento.setAttribute("posicionX", Float.toString(campo.getPosicionX()));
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
		return elemento;
	}

	/**
	 * Crea un backup de la definición de la plantilla.
	 */
	public void backUpXML() {
		try
		{			
			// The backup goes next to the template with the same base name and the extension
			// ".backup". For directory d and base name t, the file is d/t.backup.
			generarXMLPlantilla(FuncionesFicheros.obtenerPathFicheroSinNombreFichero(this.getRutaFichero()) + 
					File.separator +
					FuncionesFicheros.obtenerNombreFicheroSinExtension(this.getRutaFichero()) + 
					".backup");
	  	}
	  	catch (Exception e)
	  	{
	  		// Backup failures are only logged. The caller gets no sign that the copy was not
	  		// written.
	  		String strMsj = "Error al grabar el backup de la plantilla para impresion de tickets parametrizables -- " 
				+ e.getMessage();
			ConectorCustomReports.sendLog(e, strMsj);
	  	}
	}
	
	/**
	 * Graba la plantilla en el XML indicado
	 * 
	 * @param strNombreYRuta nombre y ubicación del fichero de plantilla xml.
	 * @throws Exception Si se produce un error durante el guardado.
	 */
	private void generarXMLPlantilla(String strNombreYRuta) throws Exception {
			Document documento = this.getArbolXML();
			
			// The third argument turns on indenting, so the file is written as readable, indented
			// UTF-8 XML.
			OutputFormat formato = new OutputFormat(documento,"UTF-8", true);	  			
			
			FileOutputStream file = new FileOutputStream (strNombreYRuta);
			try {
				XMLSerializer ser = new XMLSerializer(file, formato);
				ser.serialize(documento);
			} finally {
				file.close();
			}
	}
	
	/**
	 * Graba a fichero .xml la plantilla con el posible cambio de ruta de la misma.
	 * 
	 * @param strRutaDirectorio Usualmente sera null, a no ser que se quiera modificar la ruta del fichero de plantilla de tickets.
	 * @return Ruta completa del fichero de plantilla para tickets guardado.
	 */
	@Override
	public String grabarXML(String strRutaDirectorio) {
		try
		{
			String strFichero = null;
			
			// A non-null directory replaces only the target folder. The base name still comes from
			// strRutaFichero, and strRutaFichero itself is not changed.
			if(strRutaDirectorio != null)
				strFichero = strRutaDirectorio;
			else
				strFichero = FuncionesFicheros.obtenerPathFicheroSinNombreFichero(this.getRutaFichero());
			
			
			// The extension is always forced to ".xml", whatever extension the current route has.
			strFichero += File.separator + FuncionesFicheros.obtenerNombreFicheroSinExtension(this.getRutaFichero()) + ".xml";
			
			generarXMLPlantilla(strFichero);
			
			return strFichero;
	  	}
	  	catch (Exception e)
	  	{
	  		String strMsj = "Error al grabar plantilla para impresion de tickets parametrizables -- " 
				+ e.getMessage();
			ConectorCustomReports.sendLog(e, strMsj);
			
			// Null tells the caller the save failed. The cause is only in the log.
			return null;
	  	}
	}

	/**
	 * Carga los datos contenidos en el nodo del documento XML, que definen los datos generales del ticket.
	 * 
	 * @param nodo Nodo del documento XML que contiene los atributos generales del ticket.
	 * @param iNumVersion Versión del formato del XML.
	 */
	private void cargarDatosTagTicket(Node nodo, int iNumVersion)
	{			 	
		NamedNodeMap atributos = nodo.getAttributes();
		
		Node nodoAtributo = atributos.getNamedItem("ancho");
		// A missing attribute loads as 0, not as the new-template default, so a "Ticket" element
		// without "ancho" gives a width of 0 cm.
		this.setAnchoTicketCM(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0.0f));
		
		nodoAtributo = atributos.getNamedItem("margen_derecho");
		this.setMargenDerechoCM(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0.0f));
		
		nodoAtributo = atributos.getNamedItem("margen_izquierdo");
		this.setMargenIzquierdoCM(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0.0f));
			
		nodoAtributo = atributos.getNamedItem("modo_caracter");
		this.setModoCaracter(nodoAtributo != null ? FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue()) : new Boolean(false).booleanValue());
	}
	
	/**
	 * Carga los datos contenidos en el nodo del documento XML, que definen un campo genérico de la plantilla.
	 * 
	 * @param nodo Nodo del documento XML que contiene todos los atributos del campo.
	 * @param iNumVersion Versión del formato del XML.
	 * @param iZonaTicket Zona del ticket donde se sitúa el campo (1 cabecera, 2 líneas, 3 pie).
	 */
	private void cargarDatosTagCampo(Node nodo, int iNumVersion, int iZonaTicket)
	{
		NamedNodeMap atributos = nodo.getAttributes();
		
		CamposAImprimir campo = null;
					
		Node nodoAtributo = atributos.getNamedItem("idCampo");
		// A field without idCampo gets an empty identifier. All such fields share that key, so
		// each one replaces the previous one in its block.
		String identificador = nodoAtributo != null ? nodoAtributo.getNodeValue() : new String(); 
		
		campo = new CamposAImprimir(identificador, Parametrizador.TipoDocumento.TICKET);	    
		 
		// mascara_numero is only read for version 2. Files with no version attribute, which loads
		// as 0, skip it.
		switch (iNumVersion)
		{
			case 2:
				
				nodoAtributo = atributos.getNamedItem("mascara_numero");
				campo.setMascaraNumero(nodoAtributo != null ? nodoAtributo.getNodeValue() : new String());
				break;
				
			default:
				break;
				
		}
				 
		nodoAtributo = atributos.getNamedItem("valor");
		campo.setValor(nodoAtributo != null ? nodoAtributo.getNodeValue() : new String());
		
		nodoAtributo = atributos.getNamedItem("tipoCampo");
		// A field without a type is treated as "Texto".
		campo.setTipoCampo(nodoAtributo != null ? nodoAtributo.getNodeValue() : "Texto");
		
		nodoAtributo = atributos.getNamedItem("opcionTipo");
		campo.setOpcionesTipo(nodoAtributo != null ? nodoAtributo.getNodeValue() : null);
		
		nodoAtributo = atributos.getNamedItem("ancho");
		campo.setAncho(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0.0f));
		
		nodoAtributo = atributos.getNamedItem("alto");
		campo.setAlto(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0.0f));
		
		nodoAtributo = atributos.getNamedItem("posicionX");
		campo.setPosicionX(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0.0f));
		
		nodoAtributo = atributos.getNamedItem("posicionY");
		campo.setPosicionY(nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0.0f));
		
		nodoAtributo = atributos.getNamedItem("mascara_fecha");
		campo.setMascaraFecha(nodoAtributo != null ? nodoAtributo.getNodeValue() : new String());
		
		nodoAtributo = atributos.getNamedItem("mascara");
		campo.setMascaraBarcode(nodoAtributo != null ? nodoAtributo.getNodeValue() : new String());
		
		nodoAtributo = atributos.getNamedItem("fuente");
		campo.setFamiliaFuente(nodoAtributo != null ? nodoAtributo.getNodeValue() : new String());
		
		nodoAtributo = atributos.getNamedItem("tamanioFuente");
		// A missing font size defaults to 10. Style and the colour components default to 0.
		campo.setTamanioFuente(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 10);
		
		nodoAtributo = atributos.getNamedItem("estilo");
		campo.setEstilo(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		
		nodoAtributo = atributos.getNamedItem("verde");
		campo.setVerde(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		
		nodoAtributo = atributos.getNamedItem("azul");
		campo.setAzul(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
		
		nodoAtributo = atributos.getNamedItem("rojo");
		campo.setRojo(nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : 0);
				
		// Zones are 1 header, 2 lines and 3 footer. Any other value builds the field but stores it
		// nowhere.
		switch (iZonaTicket)
		{
			case 1:
					// put on an existing identifier replaces the field but keeps the position of
					// its first insertion.
					this.hmCamposBloqueCabecera.put(identificador, campo);
				break;
					
			case 2:
				
				// Line fields are wrapped so they can carry the extra noRepetir flag, which is
				// read only for zone 2.
				CamposBloqueDocumentoImprimir campoLinea = new CamposBloqueDocumentoImprimir(campo);
				
				//Indica si el campo no debe repetirse
				nodoAtributo = atributos.getNamedItem("noRepetir");
				campoLinea.setNoRepetir(nodoAtributo != null ? FuncionesParseoTipos.parsearBooleano(nodoAtributo.getNodeValue()) : new Boolean(false).booleanValue());
			
				this.hmCamposLineas.put(identificador, campoLinea);
				break;
					
			case 3:
					this.hmCamposBloquePie.put(identificador, campo);
				break;
					
			default:
				break;
		}       				
	}

	/**
	 * Carga los datos contenidos en el nodo del documento XML, que definen la cabecera del documento.
	 * 
	 * @param nodo Nodo del documento XML que contiene todos los atributos del bloque de cabecera del documento.
	 * @param iNumVersion Versión del formato del XML.
	 */
	private void cargarDatosTagCabecera(Node nodo, int iNumVersion)
	{
		NamedNodeMap atributos = nodo.getAttributes();
		
		Node nodoAtributo = atributos.getNamedItem("alto_cabecera");
		this.fAltoCabeceraCM = nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0.0f);
			
		NodeList nodosHijos = nodo.getChildNodes();
		int numHijos = nodosHijos.getLength();
			
		for(int i = 0; i < numHijos; i++)
		{
			Node nodoHijo = nodosHijos.item(i);
			// Whitespace and text nodes between elements have other node names, so they are
			// skipped by this check.
			if(nodoHijo.getNodeName().equalsIgnoreCase("Campo"))
			{
				this.cargarDatosTagCampo(nodoHijo, iNumVersion, 1);			
			}						
		}
	}
	
	/**
	 * Carga los datos contenidos en el nodo del documento XML, que definen el pie del documento de la plantilla.
	 * 
	 * @param nodo Nodo del documento XML que contiene todos los atributos del bloque de pie del documento de la plantilla.
	 * @param iNumVersion Versión del formato del XML.
	 */
	private void cargarDatosTagPie(Node nodo, int iNumVersion)
	{
		NamedNodeMap atributos = nodo.getAttributes();
		
		Node nodoAtributo = atributos.getNamedItem("alto_pie");
		this.fAltoPieCM = nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0.0f);
			
		NodeList nodosHijos = nodo.getChildNodes();
		int numHijos = nodosHijos.getLength();
			
		for(int i = 0; i < numHijos; i++)
		{
			Node nodoHijo = nodosHijos.item(i);
			if(nodoHijo.getNodeName().equalsIgnoreCase("Campo"))
			{
				this.cargarDatosTagCampo(nodoHijo, iNumVersion, 3);
			}								
	   	}	
	}
	
	/**
	 * Carga los datos contenidos en el nodo del documento XML, que definen las secuencias del documento de la plantilla.
	 * 
	 * @param nodo Nodo del documento XML que contiene todos los atributos de las secuencias del documento de la plantilla.
	 * @param iNumVersion Versión del formato del XML.
	 */
	private void cargarDatosTagSecuencias(Node nodo, int iNumVersion)
	{
		this.alSecuencias.clear();
		NodeList nodosHijos = nodo.getChildNodes();
		int numHijos = nodosHijos.getLength();
			
		for(int i = 0; i < numHijos; i++)
		{
			Node nodoHijo = nodosHijos.item(i);
			// Same name filter as in the blocks, so only "Secuencia" elements are read.
			if(nodoHijo.getNodeName().equalsIgnoreCase("Secuencia"))
			{
				NamedNodeMap atributos = nodoHijo.getAttributes();
				Node nodoAtributo = atributos.getNamedItem("num");
				
				// A Secuencia without "num" is ignored.
				int iNum = nodoAtributo != null ? FuncionesParseoTipos.parsearEntero(nodoAtributo.getNodeValue()) : -1;
				nodoAtributo = atributos.getNamedItem("valor");
				String strValor = nodoAtributo != null ? nodoAtributo.getNodeValue() : new String();
				
				if (iNum != -1)
				{
					// add(index, value) inserts rather than overwrites. The index must not exceed
					// the current size, so indices have to arrive in order 0, 1, 2... Otherwise
					// the exception reaches cargarXML, which resets the template to defaults.
					this.alSecuencias.add(iNum,strValor);											
				}				
			}						
	   	}
	}

	/**
	 * Carga los datos contenidos en el nodo del documento XML, que definen las lineas del documento de la plantilla.
	 * 
	 * @param nodo Nodo del documento XML que contiene todos los atributos de las lineas del documento de la plantilla.
	 * @param iNumVersion Versión del formato del XML.
	 */
	private void cargarDatosTagLineas(Node nodo, int iNumVersion)
	{
		NamedNodeMap atributos = nodo.getAttributes();
		
		Node nodoAtributo = atributos.getNamedItem("alto_linea");
		this.fAltoLineaCM = nodoAtributo != null ? FuncionesParseoTipos.parsearFloat(nodoAtributo.getNodeValue()) : new Float(0.0f);
		
		nodoAtributo = atributos.getNamedItem("formato_impresion_lineas");
		// A missing print format falls back to the same text a new template uses.
		this.strFormatoImpresionLineas = nodoAtributo != null ? nodoAtributo.getNodeValue() : "Imprimir el texto completo";
		
		
		NodeList nodosHijos = nodo.getChildNodes();
		int numHijos = nodosHijos.getLength();
			
		for(int i = 0; i < numHijos; i++)
		{
			Node nodoHijo = nodosHijos.item(i);
			if(nodoHijo.getNodeName().equalsIgnoreCase("Campo"))
			{
				this.cargarDatosTagCampo(nodoHijo, iNumVersion, 2);
			}							
	   	}	
	}
	
	/**
	 * Carga el xml con la plantilla de parametrización de informes definida en rutaFichero.
	 */
	@Override
	public void cargarXML() {		
		Document documento = null;
		
		try
		{
			documento = FuncionesDOM.abrirFicheroXMLInterno(this.getRutaFichero(), false);
			
			// Only the first child is checked. If any other node comes before "Configuracion",
			// nothing is loaded and the current values stay.
			Node configuracion = documento.getFirstChild();
			
			if (configuracion.getNodeName().equalsIgnoreCase("Configuracion"))
			{
				// leemos versión
				NamedNodeMap atributos = configuracion.getAttributes();
				Node nodoAtributo = atributos.getNamedItem("version");
				// A non-numeric version throws NumberFormatException, which the catch below
				// handles by resetting to defaults.
				int iNumVersion = nodoAtributo != null ? Integer.parseInt(nodoAtributo.getNodeValue()) : 0;			
				
				NodeList nodosHijos = configuracion.getChildNodes();
				int numHijos = nodosHijos.getLength();
				
				// Blocks are read in document order. Any element with an unrecognised name is
				// ignored.
				for(int i = 0; i < numHijos; i++)
				{
					Node nodo = nodosHijos.item(i);
					
					if(nodo.getNodeName().equalsIgnoreCase("Ticket"))
					{
						this.cargarDatosTagTicket(nodo, iNumVersion);						
					}
					else if(nodo.getNodeName().equalsIgnoreCase("Secuencias"))
					{
						this.cargarDatosTagSecuencias(nodo, iNumVersion);						
					}
					else if(nodo.getNodeName().equalsIgnoreCase("Cabecera"))
					{
						this.cargarDatosTagCabecera(nodo, iNumVersion);						
					}
					else if(nodo.getNodeName().equalsIgnoreCase("Lineas"))
					{
						this.cargarDatosTagLineas(nodo, iNumVersion);						
					}
					else if(nodo.getNodeName().equalsIgnoreCase("Pie"))
					{
						this.cargarDatosTagPie(nodo, iNumVersion);						
					}											
			   	}
			}			
		}
		catch (Exception e)
		{
			// Every load error lands here, not only a missing file.
			ConectorCustomReports.sendLog(e, "No existe el fichero de plantilla.");
			// Values loaded before the error are discarded. The template goes back to new-template
			// defaults, with empty field maps and an empty sequence list.
			this.valoresPlantillaDefecto();
		}	
	}
	
	/**
	 * Recupera la ruta donde se encuentra la definición de la platilla.
	 * 
	 * @return Ruta completa del directorio donde se ubica la plantilla xml utilizada.
	 */
	@Override
	public String getRutaFichero() {
		return this.strRutaFichero;
	}

	/**
	 * Establece la ruta donde se va a situar la plantilla cuando se guarde.
	 * 
	 * @param strRuta Ruta completa del fichero donde se va a guardar la platilla.
	 */
	@Override
	public void setRutaFichero(String strRuta) {
		this.strRutaFichero = strRuta;
	}
	
	/**
	 * Indica si el tamaño de la plantilla será sobre magen de carácter o sobre milímetros.
	 * 
	 * @return true si el tamaño de la plantilla será sobre magen de carácter, en caso contrario false.
	 */
	public boolean getModoCaracter()
	{
		return this.bModoCaracter;
	}
	
	/**
	 * Establece si el tamaño de la plantilla será sobre magen de carácter o sobre milímetros.
	 * 
	 * @param bCaracter true si el tamaño de la plantilla será sobre magen de carácter, en caso contrario false.
	 */
	public void setModoCaracter(boolean bCaracter)
	{
		this.bModoCaracter = bCaracter;
	}
	
	/**
	 * Recupera el listado de valores que componen el bloque de cabecera del documento.
	 * 
	 * @return Listado de valores que componen el bloque de cabecera del documento a generar.
	 */
	public LinkedHashMap<String, CamposAImprimir> getCamposCabecera() {
		// Returns the live map. Changes made by the caller are what grabarXML writes.
		return this.hmCamposBloqueCabecera;
	}	

	/**
	 * Establece el listado de valores que componen el bloque de cabecera del documento.
	 * 
	 * @param campos Listado de valores que componen el bloque de cabecera del documento.
	 */
	public void setCamposCabecera(LinkedHashMap<String, CamposAImprimir> campos)
	{
		// The map is stored as given. A null map makes getArbolXML and getListadoImagenes throw
		// when they iterate it.
		this.hmCamposBloqueCabecera = campos;
	}

	/**
	 * Recupera el listado de valores que componen el bloque de pie del documento a generar.
	 * 
	 * @return Listado de valores que componen el bloque de pie del documento a generar.
	 */
	public LinkedHashMap<String, CamposAImprimir> getCamposPie() {			  		
		return this.hmCamposBloquePie;
	}	
	
	/**
	 * Establece el listado de valores que componen el bloque de pie del documento a generar.
	 * 
	 * @param campos Listado de valores que componen el bloque de pie del documento a generar.
	 */
	public void setCamposPie(LinkedHashMap<String, CamposAImprimir> campos)
	{
		this.hmCamposBloquePie = campos;
	}
		
	/**
	 * Recupera el listado de valores que componen el bloque de lineas del documento a generar.
	 * 
	 * @return Listado de valores que componen el bloque de lineas del documento a generar.
	 */
	@Override
	public LinkedHashMap<String, CamposBloqueDocumentoImprimir> getCamposLineas() {
		return this.hmCamposLineas;
	}

	/**
	 * Establece el listado de valores que componen el bloque de líneas del documento a generar.
	 * 
	 * @param lineas Listado de valores que componen el bloque de líneas del documento a generar.
	 */
	public void setCamposLineas(LinkedHashMap<String, CamposBloqueDocumentoImprimir> lineas)
	{
		this.hmCamposLineas = lineas;
	}
	
	/**
	 * Recupera el ancho total del ticket en centímetros incluyendo márgenes.
	 * 
	 * @return Ancho total del ticket en centímetros.
	 */
	public Float getAnchoTicketCM() {
		return  this.fAnchoTicketCM;
	}
	
	/**
	 * Establece el ancho total del ticket en centímetros incluyendo márgenes.
	 * 
	 * @param anchoTicketCM Ancho total del ticket en centímetros.
	 */
	public void setAnchoTicketCM(Float anchoTicketCM)
	{
		this.fAnchoTicketCM = anchoTicketCM;
	}
	
	/**
	 * Recupera el ancho efectivo en cm del documento ticket
	 * excluyendo los márgenes izquierdo y derecho.
	 * 
	 * @return Ancho efectivo (en cm) del documento de tipo ticket.
	 */	
	public float getAnchoEfectivoTicketCM() {
		// Auto-unboxing throws NullPointerException if any of the three values is null. Example:
		// 8.0 - 0.5 - 0.5 = 7.0 cm.
		return fAnchoTicketCM - this.fMargenDerechoCM - this.fMargenIzquierdoCM;
	}
	
	/**
	 * Establece el alto del bloque de cabecera del ticket (en cm).
	 * 
	 * @param altoCabeceraCM Alto del bloque de cabecera del ticket (en cm).
	 */
	public void setAltoCabeceraCM(Float altoCabeceraCM)
	{
		this.fAltoCabeceraCM = altoCabeceraCM;
	}
	
	/**
	 * Recupera el alto del bloque de cabecera del ticket (en cm).
	 * 
	 * @return Alto del bloque de cabecera del ticket (en cm).
	 */
	public Float getAltoCabeceraCM() {
		return this.fAltoCabeceraCM;
	}

	/**
	 * Recupera el alto del las líneas del ticket (en cm).
	 * 
	 * @return Alto del las líneas del ticket (en cm).
	 */
	public Float getAltoLineaCM()
	{
		return this.fAltoLineaCM;
	}
	
	/**
	 * Establece el alto del las líneas del ticket (en cm).
	 * 
	 * @param altoLinea Alto del las líneas del ticket (en cm).
	 */
	public void setAltoLineaCM(Float altoLinea)
	{
		this.fAltoLineaCM = altoLinea;
	}
	
	/**
	 * Establece el alto del bloque de pie del ticket (en cm).
	 * 
	 * @param altoPieCM Alto del bloque de pie del ticket (en cm).
	 */
	public void setAltoPieCM(Float altoPieCM) {
		this.fAltoPieCM = altoPieCM;		
	}
	
	/**
	 * Recupera el alto del bloque de pie del ticket (en cm).
	 * 
	 * @return Alto del bloque de pie del ticket (en cm).
	 */
	public Float getAltoPieCM() {
		return this.fAltoPieCM;
	}
	
	/**
	 * Recupera el margen izquierdo del ticket (en cm).
	 * 
	 * @return Margen izquierdo del ticket (en cm).
	 */
	public Float getMargenIzquierdoCM()
	{
		return this.fMargenIzquierdoCM;
	}
	
	/**
	 * Establece el margen izquierdo del ticket (en cm).
	 * 
	 * @param margenIzq Margen izquierdo del ticket (en cm).
	 */
	public void setMargenIzquierdoCM(Float margenIzq)
	{
		this.fMargenIzquierdoCM = margenIzq;
	}
	
	/**
	 * Recupera el margen derecho del ticket (en cm).
	 * 
	 * @return Margen derecho del ticket (en cm).
	 */
	public Float getMargenDerechoCM()
	{
		return this.fMargenDerechoCM;
	}
	
	/**
	 * Establece el margen derecho del ticket (en cm).
	 * 
	 * @param margenDch Margen derecho del ticket (en cm).
	 */
	public void setMargenDerechoCM(Float margenDch)
	{
		this.fMargenDerechoCM = margenDch;
	}

	/**
	 * Recupera el conjunto de valores de secuencia del ticket definibles por el usuario.
	 * 
	 * @return Conjunto de valores de secuencia del ticket definibles por el usuario.
	 */
	public ArrayList<String> getSecuencias() {
		return this.alSecuencias;
	}
	
	/**
	 * Establece el conjunto de valores de secuencia del ticket definibles por el usuario.
	 * 
	 * @param alSecuencias Conjunto de valores de secuencia del ticket definibles por el usuario.
	 */
	public void setSecuencias(ArrayList<String> alSecuencias)
	{
		this.alSecuencias = alSecuencias;
	}
	
	/**
	 * Recupera el formato en el que se imprimirán los valores del bloque de líneas
	 * 
	 * @return Formato en el que se imprimirán los valores del bloque de líneas
	 */
	@Override
	public String getFormatoImpresionCampos()
	{
		return this.strFormatoImpresionLineas;
	}
	
	/**
	 * Establece el formato en el que se imprimirán los valores del bloque de líneas
	 * 
	 * @param formatoImpresion Formato en el que se imprimirán los valores del bloque de líneas
	 */
	public void setFormatoImpresionLineas(String formatoImpresion)
	{
		this.strFormatoImpresionLineas = formatoImpresion;
	}
	
	/**
	 * Recupera el listado de imágenes de la plantilla.
	 * 
	 * @return Listado de imágenes de la plantilla.
	 */
	@Override
	public ArrayList<String> getListadoImagenes()
	{
		// Paths are built as the user templates path plus the image name and kept once each, in
		// the order header, lines, footer. Fields with no image are skipped.
		ArrayList<String> alImagenes = new ArrayList<String>();
		String strImagen;
		
		Set<String> identificadores = this.hmCamposBloqueCabecera.keySet();
		Iterator<String> iter = identificadores.iterator();		
		while (iter.hasNext())
		{
			String key = iter.next();
			CamposAImprimir campo = this.hmCamposBloqueCabecera.get(key);
			strImagen = campo.getImagen();
			
			// Duplicates are compared on the full prefixed path, so the same image used in several
			// fields or blocks is listed once.
			if(strImagen != null && alImagenes.indexOf(ConectorCustomReports.getStrUserTemplatesPath() + strImagen) == -1)
				alImagenes.add(ConectorCustomReports.getStrUserTemplatesPath() + strImagen);
		}
		
		identificadores = this.hmCamposLineas.keySet();
		iter = identificadores.iterator();		
		while (iter.hasNext())
		{
			String key = iter.next();
			CamposAImprimir campo = this.hmCamposLineas.get(key);
			strImagen = campo.getImagen();
			
			if(strImagen != null && alImagenes.indexOf(ConectorCustomReports.getStrUserTemplatesPath() + strImagen) == -1)
				alImagenes.add(ConectorCustomReports.getStrUserTemplatesPath() + strImagen);
		}
		
		identificadores = this.hmCamposBloquePie.keySet();
		iter = identificadores.iterator();		
		while (iter.hasNext())
		{
			String key = iter.next();
			CamposAImprimir campo = this.hmCamposBloquePie.get(key);
			strImagen = campo.getImagen();
			
			if(strImagen != null && alImagenes.indexOf(ConectorCustomReports.getStrUserTemplatesPath() + strImagen) == -1)
				alImagenes.add(ConectorCustomReports.getStrUserTemplatesPath() + strImagen);
		}
		
		return alImagenes;
	}
}
