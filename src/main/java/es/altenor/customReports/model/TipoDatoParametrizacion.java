package es.altenor.customReports.model;

import java.util.ArrayList;

/**
 * Holds a type's name and description plus its option list, kept in insertion order. The list is
 * never null after either constructor runs.
 */
public class TipoDatoParametrizacion{
	/**	Objeto de tipo Nombres que almacena informacion 
	 * relativa al nombre y descripcion del tipo
	 */
	private Nombres strNombresTipoDato = null;
	/**	ArrayList de Nombres que almacena informacion relativa
	 * a las posibles opciones del tipo de dato
	 */
	private ArrayList<Nombres> alOpciones = null;
	
	/**	Constructor. Inicializa el objeto strNombresTipoDato
	 * con el valor de su parametro strNombresTipo y 
	 * crea el ArrayList de opciones vacio.
	 * @param strNombresTipo
	 */
	public TipoDatoParametrizacion(Nombres strNombresTipo){
		// Keeps the given reference, so later changes to that Nombres object show through this
		// type.
		this.strNombresTipoDato = strNombresTipo;
		alOpciones = new ArrayList<Nombres>();
	}
	
	/**	Constructor. Inicializa el objeto strNombresTipoDato
	 * con el valor de strNombreTipo y strDescripcionTipo y 
	 * crea el ArrayList de opciones vacio.
	 * @param strNombreTipo
	 * @param strDescripcionTipo
	 */
	public TipoDatoParametrizacion(String strNombreTipo, String strDescripcionTipo){
		this.strNombresTipoDato = new Nombres(strNombreTipo, strDescripcionTipo);
		alOpciones = new ArrayList<Nombres>();
	}
	
	/**Getter
	 * @return strNombresTipoDato
	 */
	public Nombres getNombresTipoDato(){
		return strNombresTipoDato;
	}
	
	/**Getter
	 * @return alOpciones
	 */
	public ArrayList<Nombres> getListaOpciones(){
		// Returns the live list, so adding or removing through it changes this type's options.
		return alOpciones;
	}
	
	/**Añade una nueva opcion al tipo de dato con nombre y descripcion cargados en el objeto
	 * de tipo Nombres strOpcion
	 * @param strOpcion
	 */
	public void addOpcion(Nombres strOpcion){
		alOpciones.add(strOpcion);
	}
	
	/**
	 * Añade una nueva lista de opciones al tipo de dato con nombre y descripcion cargados
	 * @param alListaOpciones
	 */
	public void addListaOpciones(ArrayList<Nombres> alListaOpciones){
		// A null argument throws NullPointerException. Duplicates are kept.
		alOpciones.addAll(alListaOpciones);
	}
	
	
	//Metodos simples
	
	/**
	 * Obtiene la opcion del tipo strOpcionTipo dentro de la lista de opciones
	 * perteneciente al tipo. Devuelve NULL si no existe.
	 * @param strOpcionTipo Este parametro debe estar traducido segun el idioma adecuado.
	 * @param tipo
	 * @return Devuelve NULL si no existe.
	 */
	public static Nombres getOpcionDeTipoDato(String strOpcionTipo, TipoDatoParametrizacion tipo){
		// Names must match exactly, case included, and the first match wins among duplicates. A
		// null tipo throws, as does any option whose getNombre() returns null.
		Nombres nombres = null;
		ArrayList<Nombres> alOpciones = null;
				
		alOpciones = tipo.getListaOpciones();
		
		for (int i = 0; i < alOpciones.size(); i++){
			if (alOpciones.get(i).getNombre().equals(strOpcionTipo)){
				nombres = alOpciones.get(i);
				break;
			}
		}
		return nombres;
	}
	
	/**
	 * Obtiene el tipo de dato de nombre strNombreTipo del ArrayList alTipos.
	 * Devuelve NULL si no existe
	 * @param strNombreTipo: Traduccion correcta segun el idioma.
	 * @param alTipos
	 * @return
	 */
	public static TipoDatoParametrizacion getTipoDatoParametrizacion(String strNombreTipo, ArrayList<TipoDatoParametrizacion> alTipos){
		TipoDatoParametrizacion tipoYOpciones = null;
		// Uses the same rule as getOpcionDeTipoDato: the first exact name match, or null when
		// there is none or the list is empty.
		for (int i = 0; i < alTipos.size(); i++){
			if (alTipos.get(i).getNombresTipoDato().getNombre().equals(strNombreTipo)){
				tipoYOpciones = alTipos.get(i);
				break;
			}
		}
		return tipoYOpciones;		
	}
	
	/**
	 * Devuelve las propiedades del tipo.
	 * @param strNombreTipo
	 * @param alTipos
	 * @return
	 */
	public static Nombres getPropiedadesTipoDato(String strNombreTipo, ArrayList<TipoDatoParametrizacion> alTipos){
		// Null means no type has that name. A missing type never yields an empty Nombres.
		TipoDatoParametrizacion tipoDato = getTipoDatoParametrizacion(strNombreTipo, alTipos);
		
		if (tipoDato != null){
			return tipoDato.getNombresTipoDato();
		}else{
			return null;
		}
	}
}
