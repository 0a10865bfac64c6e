/*
 * Reads a question XML asset with a SAX parser and sorts the resulting QuestionModel objects into
 * six lists, indexed by each question's level. loadQuestions connects this handler to a
 * ParserAdapter and streams the asset through it. startElement, characters and endElement then
 * build one question at a time, using currentValue as the text buffer and question as the object
 * in progress. Call loadQuestions before getQuestions, or every list stays empty.
 */
package com.quiz.me.animals.parsers;

import android.content.Context;

import com.quiz.me.animals.R;
import com.quiz.me.animals.models.QuestionModel;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class QuestionsParser extends DefaultHandler {

    /**
     * The outer index is the question level, so only levels 0 to 5 fit; any other level makes
     * endElement throw IndexOutOfBoundsException.
     */
    private ArrayList<ArrayList<QuestionModel>> questions;
    Context context;
    StringBuffer currentValue = null;
    QuestionModel question = null;

    public QuestionsParser(Context context) {
        this.context = context;
        questions = new ArrayList<ArrayList<QuestionModel>>();
        for (int i = 0; i < 6; i++)
            questions.add(new ArrayList<QuestionModel>());
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        // Reset the tag value
        currentValue = new StringBuffer();
        if (localName.equals("questions")) {
            // basic root tag, ignore
        } else if (localName.equals("question")) {
            // Child end tags fill in this object until the closing question tag files it.
            question = new QuestionModel();
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName.equals("question")) {
            // The level element must close before question does; a question with level 2 is added
            // to questions.get(2).
            this.questions.get(this.question.getLevel()).add(question);
        } else if (localName.equalsIgnoreCase("id")) {
            // The raw text is parsed untrimmed, so a value such as " 5" throws
            // NumberFormatException.
            question.setId(Integer.parseInt(currentValue.toString()));
        } else if (localName.equalsIgnoreCase("text")) {
            question.setText(currentValue.toString());
        } else if (localName.equalsIgnoreCase("src")) {
            question.setSrc(currentValue.toString());
        } else if (localName.equalsIgnoreCase("copyright")) {
            question.setCopyright(currentValue.toString());
        } else if (localName.equalsIgnoreCase("level")) {
            question.setLevel(Integer.parseInt(currentValue.toString()));
        } else if (localName.equalsIgnoreCase("correct")) {
            question.setCorrect(currentValue.toString());
        } else if (localName.equalsIgnoreCase("wrong")) {
            // This case is handled by wrong's internal elements
        } else if (localName.equalsIgnoreCase("ans")) {
            // Ignore empty values and values containing new line characters
            if (!currentValue.toString().contains("\n") && !currentValue.toString().equals(""))
                question.addWrong(currentValue.toString());
        }
    }

    /**
     * SAX may deliver one element's text in several chunks, so the text is appended here rather
     * than assigned.
     */
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        // Get the content of the tag
        currentValue.append(ch, start, length);
    }

    public void loadQuestions() throws Exception {
        SAXParserFactory spf = SAXParserFactory.newInstance();
        SAXParser sp = spf.newSAXParser();
        // The adapter wraps the parser so this class receives its events as a ContentHandler.
        ParserAdapter pa = new ParserAdapter(sp.getParser());
        pa.setContentHandler(this);

        // The asset file name is read from a string resource.
        InputStream in = context.getResources().getAssets()
                .open(context.getResources().getString(R.string.questions_xml_file));
        InputSource is = new InputSource(in);
        try {
            pa.parse(is);
        } finally {
            // The stream is closed even when parsing throws.
            in.close();
        }
    }

    public ArrayList<ArrayList<QuestionModel>> getQuestions() {
        // Returns the internal list itself rather than a copy.
        return questions;
    }
}
