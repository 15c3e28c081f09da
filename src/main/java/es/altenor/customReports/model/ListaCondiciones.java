/*
 * Keeps Condicion objects in an ordered list and maps a value to the result text of the first
 * condition it meets, so list order sets priority and moverCondicion changes it.
 */
package es.altenor.customReports.model;

import java.util.LinkedList;

/**
 * Clase que almacena una lista de todas las condiciones por las que pasa el resultado final
 *
 */
public class ListaCondiciones 
{
	
	// Objeto donde se aplica la condicion y se determina la salida en funcion del valor resultante
	
	private LinkedList<Condicion> listaCondiciones = new LinkedList<Condicion>();
	
	public void addCondicion(TipoCondicion tipoCondicion, TipoValorCondicion tipoValor, String minimo, String maximo, String cadenaInterior, TipoResultadoCondicion tipoResultado, String mascaraFecha)
	{
		Condicion condicion = new Condicion(tipoCondicion, tipoValor, minimo, maximo, cadenaInterior, tipoResultado, mascaraFecha);
		listaCondiciones.add(condicion);
	}

	public LinkedList<Condicion> getCondiciones()
	{	
		return listaCondiciones;
	}
	
	public void setCondiciones(LinkedList<Condicion> lista)
	{	
		this.listaCondiciones = lista;
	}	
	
	/**
	 * Returns the result of the first condition, in list order, that accepts the value; null if
	 * none does or the list is empty.
	 */
	public String getResultado(String valorAnalisis)
	{	
		String resultado = null;
		
		for (int i = 0 ; i < listaCondiciones.size(); i++)
		{
			if (listaCondiciones.get(i).cumpleCondicion(valorAnalisis))
			{
				resultado = listaCondiciones.get(i).getResultado();
				break;
			}
		}
		
		return resultado;
	}
	
	/**
	 * Prefers the first Default condition's result, else the first condition's; null only for an
	 * empty list.
	 */
	public String getResultadoGenerico()
	{	
		String resultado = null;
		
		for (int i = 0 ; i < listaCondiciones.size(); i++)
		{
			if (listaCondiciones.get(i).esDefault())
			{
				resultado = listaCondiciones.get(i).getResultado();
				break;
			}
		}
		
		if (resultado == null && listaCondiciones.size() > 0)
		{
			resultado = listaCondiciones.get(0).getResultado();
		}
		
		return resultado;
	}
	
	
	/**
	 * Out-of-range indices are ignored; removal happens first, so moving 0 to 2 in [A,B,C] gives
	 * [B,C,A].
	 */
	public void moverCondicion(int indiceOri, int indiceDes)
	{
		if (indiceOri < listaCondiciones.size() && indiceDes < listaCondiciones.size() && indiceOri >= 0 && indiceDes >= 0)
		{
			listaCondiciones.add(indiceDes, listaCondiciones.remove(indiceOri));
		}		
	}
	
}
