package br.com.norleno.appdofuturo.presentation.news.detail;

/**
 * The injection component implements this to fill in NewsDetailFragment's injected fields.
 */
public interface NewsDetailFragment_GeneratedInjector {
  void injectNewsDetailFragment(NewsDetailFragment newsDetailFragment);
}
