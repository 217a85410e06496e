package model;

import java.beans.XMLDecoder;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import model.db_crs.CRSCluster;

/**
 * A configuration graph: every object of the system, and the cluster at its root.
 */
public class SystemInstance {

	/**
	 * Starts empty, so a new graph iterates as empty rather than null; setEntities keeps the given
	 * list itself.
	 */
	private List<BaseClass> entities = new ArrayList<BaseClass>();
	private CRSCluster top;

	public List<BaseClass> getEntities() {
		return entities;
	}

	public void setEntities(List<BaseClass> entities) {
		this.entities = entities;
	}

	public CRSCluster getTop() {
		return top;
	}

	public void setTop(CRSCluster top) {
		this.top = top;
	}

	/**
	 * @return the entities that are instances of the given class, in graph order
	 */
	public List<BaseClass> getTargetsOfType(Class<?> type) {
		// Builds a new list on each call; isInstance also matches subclasses and is false for null
		// entries, so those are skipped.
		List<BaseClass> targets = new ArrayList<BaseClass>();
		for (BaseClass entity : entities) {
			if (type.isInstance(entity))
				targets.add(entity);
		}
		return targets;
	}

	/**
	 * Reads a graph written in the java.beans.XMLEncoder format, whose root object is a
	 * SystemInstance; objects referenced from several places are written once with an id and
	 * referenced with idref.
	 */
	public static SystemInstance readFile(File file) throws FileNotFoundException {
		XMLDecoder decoder = new XMLDecoder(new BufferedInputStream(new FileInputStream(file)));
		try {
			// A root object that is not a SystemInstance throws ClassCastException; the finally
			// closes the decoder on that path too.
			return (SystemInstance) decoder.readObject();
		} finally {
			decoder.close();
		}
	}
}
