/*
 * A layout inflater that applies one typeface to every TextView it creates, including subclasses
 * such as buttons. getInstance keeps a singleton bound to the application context and hands out a
 * clone when a different context asks; it sets the requested font on whichever inflater it
 * returns. The constructor installs a MergeFactory, and setFactory and setFactory2 add later
 * factories to it instead of replacing it. The merged factory asks those factories first, then
 * tries the framework class prefixes, and applies the font to the result.
 */
package com.ralreren.app.bike.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

public class FontLayoutInflater extends LayoutInflater{
	static FontLayoutInflater INSTANCE;
	Typeface mFont;
	MergeFactory mFactory;

	public static synchronized FontLayoutInflater getInstance(LayoutInflater original, Context newContext, Typeface font){
		if (INSTANCE == null)
			INSTANCE = new FontLayoutInflater(original, newContext.getApplicationContext());
		FontLayoutInflater inflater = INSTANCE;
		// When the context matches, the singleton itself gets the new font, which changes the font
		// for every later caller that shares it.
		if (inflater.getContext() != newContext) {
			inflater = (FontLayoutInflater) inflater.cloneInContext(newContext);
			inflater.mFont = font;
		}else{
			inflater.mFont = font;
		}
		return inflater;
	}

	protected FontLayoutInflater(LayoutInflater original, Context newContext) {
		super(newContext);
		// A clone inherits the source inflater's font; a plain inflater passes on its filter
		// instead.
		if(original instanceof FontLayoutInflater)
			mFont = ((FontLayoutInflater)original).mFont;
		else 
			setFilter(original.getFilter());

		mFactory = new MergeFactory();
		// Only the base setFactory can install the merge factory, because this class's own
		// setFactory override adds to the merge set instead.
		super.setFactory(mFactory);
	}
	
	public LayoutInflater cloneInContext(Context newContext) {
		return new FontLayoutInflater(this, newContext);
	}

	class MergeFactory implements LayoutInflater.Factory{
		private Set<LayoutInflater.Factory> set = new HashSet<LayoutInflater.Factory>();

		public void setFactory(LayoutInflater.Factory factory) {
			set.add(factory);
		}

		public View onCreateView(String name, Context context, AttributeSet attrs) {
			View v = null;
			// The factories sit in a HashSet, so when several of them could build the same tag,
			// which one wins is not fixed.
			for (LayoutInflater.Factory factory : set) {
				v = factory.onCreateView(name, context, attrs);
				if (v != null) {
					break;
				}
			}
			
			// If this stays null, the method returns null and leaves creation of the view to the
			// base inflater.
			if (v == null) {
				for (final String prefix : sClassPrefixList) {
					try {
						v = createView(name, prefix, attrs);
						if (v != null) {
							break;
						}
					} catch (ClassNotFoundException e) {
						// In this case we want to let the base class take a crack
						// at it.
					}
				}
			}
			
			// setViewFont ignores null results and views that are not TextViews.
			setViewFont(v);
			
			return v;
		}
	}
	
	// The trailing null entry makes createView try the bare name
	private static final String[] sClassPrefixList = {
	"android.widget.", "android.webkit.", null
	};

	@Override
	protected View onCreateView(String name, AttributeSet attrs)
			throws ClassNotFoundException {
		// This is the base path for tags given without a package, and the font is applied here as
		// well.
		View v = super.onCreateView(name, attrs);
		setViewFont(v);
		return v;
	}

	public void setViewFont(View v) {
		if (v instanceof TextView) {
			((TextView)v).setTypeface(mFont);
		}
	}

	@Override
	public void setFactory(LayoutInflater.Factory factory) {
		mFactory.setFactory(factory);
	}

	/** The support library's fragments register their factory this way; it joins the merge set too. */
	@Override
	public void setFactory2(LayoutInflater.Factory2 factory) {
		mFactory.setFactory(factory);
	}

}
