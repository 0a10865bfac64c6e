/*
 * Feeds a small XML document through a SAX reader into QuestionsParser and checks the questions it
 * groups by level. One question is a text question and the other an image question with a source
 * and credit. The checks cover the level lists, the fields read, and the answers left out.
 */
package com.quiz.me.animals.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.quiz.me.animals.models.QuestionModel;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;

import javax.xml.parsers.SAXParserFactory;

/** QuestionsParser on a small file: questions sorted by level, image questions, answers dropped. */
public class QuestionsParserTest {

	/**
	 * The second ans of the first question is empty and the third spans two lines; both are there
	 * to be dropped.
	 */
	private static final String XML = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<questions>\n"
			+ " <question><id>1</id><level>2</level><text>Which cat?</text><correct>Lion</correct>\n"
			+ "  <wrong><ans>Wolf</ans><ans></ans><ans>Two\nlines</ans><ans>Bear</ans></wrong></question>\n"
			+ " <question><id>2</id><level>5</level><src>q_cat</src><copyright>Photo: me</copyright>\n"
			+ "  <correct>Ginger</correct><wrong><ans>Black</ans></wrong></question>\n"
			+ "</questions>";

	@Test
	public void readsQuestionsIntoTheirLevels() throws Exception {
		QuestionsParser parser = new QuestionsParser(null);
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// With namespace awareness on, SAX fills in each element's localName.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(parser);
		reader.parse(new InputSource(new StringReader(XML)));

		ArrayList<ArrayList<QuestionModel>> levels = parser.getQuestions();
		// One list for each level index from 0 to 5; the two questions sit at indices 2 and 5, as
		// their level tags give.
		assertEquals(6, levels.size());
		assertEquals(Arrays.asList(0, 0, 1, 0, 0, 1), Arrays.asList(levels.get(0).size(), levels.get(1).size(),
				levels.get(2).size(), levels.get(3).size(), levels.get(4).size(), levels.get(5).size()));

		QuestionModel text = levels.get(2).get(0);
		assertEquals("Which cat?", text.getText());
		assertEquals("Lion", text.getCorrect());
		// Only Wolf and Bear remain: the empty answer and the two-line answer are left out.
		assertEquals(Arrays.asList("Wolf", "Bear"), text.getWrong());

		QuestionModel image = levels.get(5).get(0);
		// A question with no text element gets an empty string, not null.
		assertTrue(image.getText().isEmpty());
		assertEquals("q_cat", image.getSrc());
		assertEquals("Photo: me", image.getCopyright());
		assertEquals("Ginger", image.getCorrect());
	}
}
