package es.altenor.customReports.controller;

import es.altenor.customReports.Parametrizador;
import es.altenor.customReports.model.CamposAImprimir;
import es.altenor.customReports.model.CamposBloqueDocumentoImprimir;
import es.altenor.customReports.model.FuenteDefectoParametrizacion;
import es.altenor.customReports.model.XMLLoader.CamposEtiquetaOBloqueDocumento;
import es.altenor.customReports.model.XMLLoader.EtiquetaOBloqueDocumento;
import es.altenor.customReports.view.SeleccionFuentesDefectoParametrizacion;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Matcher;

/**
 * Esta clase contiene una serie de funciones de utilidad para el funcionamiento de las clases de impresión parametrizables
 */
public class FuncionesImpresionParametrizables {
	
	/**
	 * Captura un número float tipo 123.45 y devuelve un valor entero que actua como un formato entero para spinner 12345
	 * @param numero El numero de la forma 123.45
	 * @return Entero con formato 12345
	 */
	public static int formateadorNumeroFloatSpinner(float numero){
		// The pattern has no grouping separator, so only the decimal mark is stripped. That mark
		// is '.' or ',' depending on the default locale. Rounding is half-even to two decimals, so
		// 123.456f gives "123.46" and then 12345 becomes 12346.
		DecimalFormat formateador = new DecimalFormat("0.00");
		String elNumero = formateador.format(numero);
		String numeroSinSeparador = new String();
		for(int i = 0; i <  elNumero.length(); i++){
			char caracter = elNumero.charAt(i);
			if (!(caracter == '.' || caracter == ','))
				numeroSinSeparador += caracter;
		}
		// Anything with more than ten digits left overflows int and throws NumberFormatException,
		// so 21474836.48 fails. A minus sign is kept, so -1.5 gives -150.
		return Integer.parseInt(numeroSinSeparador);
	}
	
	/**
	 * Obtiene la cadena a imprimir donde se sustituyen los identificadores por su valor
	 * @param valor La cadena donde aparecen los identificadores
	 * @param laEtiqueta La etiqueta o bloque donde se encuentran los campos
	 * @return La cadena de texto con las variables sustituidas
	 */
	public static String obtenerMensajeImprimir(String valor, EtiquetaOBloqueDocumento laEtiqueta) {
		if(!valor.contains("$"))
			return valor;
		
		ArrayList<String> identificadores = obtenerIdentificadores(valor, '$');
		
		for(int i = 0; i < identificadores.size(); i++) {
			String id = identificadores.get(i);
			try {
				// A repeated placeholder appears once per occurrence in the list, so each
				// replaceFirst consumes one occurrence from left to right.
				String valorSustituir = laEtiqueta.getCampos().get(id.trim()).getValor();
				
				// quoteReplacement keeps '$' and '\' in the value literal. The lookup uses the
				// trimmed id, but the pattern uses the id as written.
				valor = valor.replaceFirst("\\$\\{" + id + "\\}", Matcher.quoteReplacement(valorSustituir));
			}
			catch(Exception e) {
				// An unknown field makes the cast value null, and getValor then throws. In that
				// case the placeholder is removed.
				valor = valor.replaceFirst("\\$\\{" + id + "\\}", "");
			}
		}
		
		return valor;
	}

	/**
	 * Obtiene la cadena a imprimir donde se sustituyen los identificadores por su valor
	 * @param valor La cadena donde aparecen los identificadores
	 * @param datosSimulacion Los datos donde aparecen los identificadores
	 * @param numPagina El número de página en curso
	 * @param totalPaginas Nº de páginas totales
	 * @param strMascaraFecha La máscara de fecha a usar
	 * @return La cadena de texto con las variables sustituidas
	 */
	public static String obtenerMensajeImprimir(String valor, ArrayList<EtiquetaOBloqueDocumento> datosSimulacion, int numPagina, int totalPaginas, String strMascaraFecha) {
		if(!valor.contains("$") && !valor.contains("@"))
			return valor;
		
		ArrayList<String> identificadores = obtenerIdentificadores(valor, '$');
		String valorSustituir = "";
		for(int i = 0; i < identificadores.size(); i++) {
			String id = identificadores.get(i);
			valorSustituir = obtenerValorSustituir(datosSimulacion, id.trim());
			if(valorSustituir != null) {
				valor = valor.replaceFirst("\\$\\{" + id + "\\}", Matcher.quoteReplacement(valorSustituir));
			}
			else {
				valor = valor.replaceFirst("\\$\\{" + id + "\\}", "");
			}
		}
		
		// The '$' fields are substituted first. Any '@{' text brought in by a field value is then
		// expanded as well.
		identificadores = obtenerIdentificadores(valor, '@');
		
		for(int i = 0; i < identificadores.size(); i++) {
			String strId = identificadores.get(i);
			// Unrecognised '@' identifiers are left in the text unchanged.
			if(strId.equals("nPag")) {
				valor = valor.replaceFirst("\\@\\{" + strId + "\\}", Integer.toString(numPagina));
			}
			else if(strId.equals("totPag")) {
				valor = valor.replaceFirst("\\@\\{" + strId + "\\}", Integer.toString(totalPaginas));
			}
			else if(strId.equals("fechaImpresion")) {
				Date date = new Date();
				// This stays the format when the mask below throws. An invalid mask therefore
				// prints dd/MM/yyyy, while an empty or null mask prints dd/MM/yy.
				SimpleDateFormat formateadorFechas = new SimpleDateFormat("dd/MM/yyyy", new Locale("ES"));
				// Comprueba que la máscara de fecha seleccionada esté disponible
				try
				{
					// Comprueba si es por defecto
		            if(strMascaraFecha != null && !strMascaraFecha.equals("")) {
		            	formateadorFechas = new SimpleDateFormat(strMascaraFecha, new Locale("ES"));
		            }
		            else {
		            	formateadorFechas = new SimpleDateFormat("dd/MM/yy", new Locale("ES"));
		            }
		            
				} catch (IllegalArgumentException e){
					System.err.println("Error con mascara de fecha. Usando mascara por defecto");
				}

				valor = valor.replaceFirst("\\@\\{" + strId + "\\}", formateadorFechas.format(date));
			}
		}
		
		return valor;
	}
	
	/**
	 * Obtiene el valor que se tiene que sustituir pues lo obtiene
	 * del identificador ${IDENTIFICADOR} que contiene en su valor
	 * @param datosSimulacion Los datos de documento a imprimir
	 * @param identificador El idenficador por cada el que se ha de sustituir
	 * @return El valor con el que se ha de sustituir el identificador dentro del texto a imprimir
	 */
	public static String obtenerValorSustituir(ArrayList<EtiquetaOBloqueDocumento> datosSimulacion, String identificador) {
		for(int i = 0; i < datosSimulacion.size(); i++) {
			EtiquetaOBloqueDocumento elemento = datosSimulacion.get(i);
			// The first element in list order that has the field wins. Null means no element has
			// it.
			CamposEtiquetaOBloqueDocumento campos = elemento.getCampos().get(identificador);
			if(campos != null)
				return campos.getValor();
		}
		
		return null;
	}
	
	/**
	 * Función auxiliar que se encarga de obtener todos los identificadores de
	 * un texto del tipo ${identificador1}${indetificador2}etc con sus respectivas llaves.
	 * Se le ha de pasar el caracter identificador de inicio (${)
	 * @param valor El texto de donde queremos obtener los identificadores
	 * @param chCaracterIdentificador El caracter identificador que nos indica que va a empezar un identificador
	 * @return La lista de identificadores encontrados
	 */
	public static ArrayList<String> obtenerIdentificadores(String valor, char chCaracterIdentificador) {
		ArrayList<String> lista = new ArrayList<String>();
		
		String dato = new String();
		char c;
		boolean aniadir = false;
		for(int i = 0; i < valor.length(); i++) {
			c = valor.charAt(i);
			// '}' is checked before appending, so it is never part of an identifier. A '}' with no
			// marker before it adds the text collected so far, which may be empty.
			if(c == '}') {
				lista.add(dato);
				dato = new String();
				aniadir = false;
			}
			
			if(aniadir && c != '{') {
				dato += c;
			}
			
			// i++ skips the character after the marker, expected to be '{'. Collection then starts
			// at the next character. For example, "A${x}B${y}" gives [x, y].
			if(c == chCaracterIdentificador) {
				i++;
				aniadir = true;
			}
		}
		
		return lista;
	}
	
	/**
	 * Función para dar formato al valor del código de barras. Inserta los separadores indicados en la máscara.
	 * Posibles casos de máscara:
	 * 		1) nX
	 * 		2) XnX
	 * 		3) nXn
	 * 		nX({separador indefinido}nXn)* {otra parte de la máscara}*
	 * Donde X es un número
	 * @param valor El valor del código de barras
	 * @param mascara La máscara a aplicar
	 * @return El valor con la máscara aplicada, o el valor original si la máscara no es válida
	 */
	public static String parsearCodebarAMascara(String valor, String mascara){

		// A full match needs at least one parenthesised alphanumeric separator and lengths nN with
		// N >= 1. A bare "n13" does not match, so the value is returned unchanged.
		String patronMascaraValido = "(\\([a-zA-Z0-9]+\\)n[1-9][0-9]*)+|(n[1-9][0-9]*"
				+ "\\([a-zA-Z0-9]+\\))+|n[1-9][0-9]*(\\([a-zA-Z0-9]+\\)n[1-9][0-9]*)+"
				+ "|\\([a-zA-Z0-9]+\\)(n[1-9][0-9]*\\([a-zA-Z0-9]+\\))+";

		try{
			
			if (mascara == null || (!mascara.matches(patronMascaraValido))){
				return valor;
			}
			
			String valorParseado = mascara;
					
			int indiceSeleccionNumero = 0;
			// Splitting "n3(AB)n4" gives [n3, n4]. A leading separator yields an empty first
			// element, which the check below skips.
			String [] cifrasMascara = mascara.trim().split("(\\(\\w+\\))");
			ArrayList <Integer> lasCifras = new ArrayList <Integer>();
			
			int maximoCifras = 0;
			for(int i = 0; i < cifrasMascara.length; i++){
				
				if (!cifrasMascara[i].trim().equals("")){
					String numCifras = cifrasMascara[i].trim().substring(1);
					Integer cifra = new Integer(numCifras);
					lasCifras.add(cifra);
					maximoCifras += cifra;
				}
			}
			
			// A value shorter than the total length is returned as is. Characters beyond the total
			// are dropped.
			if(maximoCifras > valor.length())
				return valor;
			
			for (int i = 0; i < lasCifras.size(); i++) {
				String reemplazo = valor.substring(indiceSeleccionNumero, 
												   indiceSeleccionNumero + lasCifras.get(i));
				indiceSeleccionNumero += lasCifras.get(i);
				// The separators keep their parentheses. For example, "1234567" with mask
				// "n3(AB)n4" gives "123(AB)4567".
				valorParseado = valorParseado.replaceFirst("n[0-9]+", reemplazo);
				
			}
			return valorParseado;
			
		} catch (Exception e){
			// Any exception, including a null value, returns the value unchanged.
			return valor;
		}

	}
	
	/**
	 * Obtiene una copia integra del contenido del mapa de identificadores de campos y valores a imprimir de un texto parametrizable
	 * 
	 * @param fuente El mapa a copiar
	 * @param bCamposBloqueDocumento Indica si los campos son de bloque de documento
	 * @return La copia del mapa
	 */
	public static LinkedHashMap<String, Object> obtenerCopiaCampos(LinkedHashMap<String, ?> fuente, boolean bCamposBloqueDocumento){
		// Each entry is copied with its copy constructor, and insertion order is kept. A value
		// that does not match the type chosen by the flag throws ClassCastException.
		LinkedHashMap<String, Object> copia = new LinkedHashMap<String, Object>();
		Set<String> identificadores = fuente.keySet();
		Iterator<String> iter = identificadores.iterator();
		while(iter.hasNext()){
			String key = iter.next();
			if(bCamposBloqueDocumento) {
				CamposBloqueDocumentoImprimir obj = (CamposBloqueDocumentoImprimir)fuente.get(key);
				copia.put(key, new CamposBloqueDocumentoImprimir(obj));
			}
			else {
				CamposAImprimir obj = (CamposAImprimir)fuente.get(key);
				copia.put(key, new CamposAImprimir(obj));
			}
		}
		
		return copia;
	}
	
	/**
	 * Dado un tipo de valor logico carga la fuente por defecto correspondiente
	 * @param campoImprimir
	 * @param strTipoSeleccionadoCombo
	 * @param tipoDocumento
	 */
	public static void cambiarFuenteDefecto(CamposAImprimir campoImprimir, String strTipoSeleccionadoCombo, 
			Parametrizador.TipoDocumento tipoDocumento){
		
		FuenteDefectoParametrizacion fuenteDefecto = null;
		// Only the exact strings "Fecha" and "Numero" select those types. Any other value loads
		// the text font, and a null string throws.
		if(strTipoSeleccionadoCombo.equals("Fecha")) {
			fuenteDefecto = SeleccionFuentesDefectoParametrizacion.cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.FECHA, tipoDocumento);
		}
		else if (strTipoSeleccionadoCombo.equals("Numero"))
		{
			fuenteDefecto = SeleccionFuentesDefectoParametrizacion.cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.NUMERO, tipoDocumento);
		}
		else
		{
			fuenteDefecto = SeleccionFuentesDefectoParametrizacion.cargarFuenteDefecto(FuenteDefectoParametrizacion.TIPO_CAMPO_PARAMETRIZABLE.TEXTO, tipoDocumento);
		}
		
		// When no default font is found, the field keeps its current font and colour.
		if(fuenteDefecto != null)
		{
			//Ponemos la fuente por defecto
			campoImprimir.setFamiliaFuente(fuenteDefecto.strFamilia);
			campoImprimir.setTamanioFuente(fuenteDefecto.iTamanio);
			campoImprimir.setEstilo(fuenteDefecto.iEstilo);
			campoImprimir.setAzul(fuenteDefecto.iColorAzul);
			campoImprimir.setRojo(fuenteDefecto.iColorRojo);
			campoImprimir.setVerde(fuenteDefecto.iColorVerde);					
		}
	}
}
